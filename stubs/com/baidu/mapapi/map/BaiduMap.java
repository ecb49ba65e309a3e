// Stands in for Baidu's map and location SDK (a map renderer and a device location service that can't be had here):
// the state of a map that is not drawn: its type, centre and zoom, the overlays put on it, and who hears its moves.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** 地图当前画面：本替身不画地图，得到的是地图视图所画的样子 */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStart();
        moveTo(update.status);
    }

    void changeStart() {
        if (listener != null) listener.onMapStatusChangeStart(status);
    }

    /** 按拖动的距离（dp）移动中心点：平移方向与手指相反 */
    void dragBy(float dxDp, float dyDp) {
        double metresPerDp = 156543.03 * Math.cos(Math.toRadians(status.target.latitude)) / Math.pow(2, status.zoom);
        double dLat = dyDp * metresPerDp / 111320;
        double dLng = -dxDp * metresPerDp / (111320 * Math.cos(Math.toRadians(status.target.latitude)));
        moveTo(new MapStatus(new LatLng(status.target.latitude + dLat, status.target.longitude + dLng), status.zoom));
    }

    private void moveTo(MapStatus s) {
        status = s;
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }
}
