// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// a blank view that draws no map; dragging it moves the map's centre as far as the finger went at the map's zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            map.changeStart();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            map.dragBy((e.getX() - downX) / getResources().getDisplayMetrics().density, (e.getY() - downY) / getResources().getDisplayMetrics().density);
        }
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
