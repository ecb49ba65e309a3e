package cn.com.pellaro.mobilenewscbb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.pellaro.mobilenewscbb.R;

public class NewsCornerListView extends ListView{
    public NewsCornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCornerListView(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                reference to a style resource that supplies default values for
     *                the view. Can be 0 to not look for defaults.
     */
    public NewsCornerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On touch down, pick a selector that matches the item's place: the last item, or a single
     * item, gets cbb_news_corner_bto, and every other item gets cbb_news_corner_center.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int itemnum = pointToPosition(x, y);//返回最相匹配的位置信息，没有就是-1
                // A touch outside any item leaves the current selector unchanged.
                if (itemnum == AdapterView.INVALID_POSITION){
                    break;
                }else{
                    if((this.getAdapter().getCount()-1)==0){
                        this.setSelector(R.drawable.cbb_news_corner_bto);
                    }else if(itemnum == this.getAdapter().getCount()-1){
                        this.setSelector(R.drawable.cbb_news_corner_bto);
                    }else{
                        this.setSelector(R.drawable.cbb_news_corner_center);
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits a MeasureSpec, makes the
        // list measure all of its rows instead of scrolling within a bounded height.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE >> 2), View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
