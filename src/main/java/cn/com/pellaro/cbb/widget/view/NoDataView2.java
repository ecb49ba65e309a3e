/*
 * Shows the same empty-state panel, but built from a second layout resource. init inflates that
 * layout into this LinearLayout and looks up the message, suggestion, box and curve views by ID.
 * That layout therefore needs all four IDs, since each setter uses its cached view directly.
 */
package cn.com.pellaro.cbb.widget.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 无数据情况统一布局
 */
public class NoDataView2 extends LinearLayout {
    private TextView tv_message;
    private TextView tv_suggest;
    private ImageView iv_box;
    private ImageView iv_curve;

    public NoDataView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoDataView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sdk_base_inc_no_data_2,
                this, true);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        iv_box = (ImageView) findViewById(R.id.iv_box);
        iv_curve = (ImageView) findViewById(R.id.iv_curve);
    }

    /**
     * 设置无数据的文字
     *
     * @param message 显示的文字
     */
    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * 设置无数据的文字(支持html)
     *
     * @param messageHtml 显示的文字
     */
    public void setMessageHtml(String messageHtml) {
        // The message is parsed as HTML first, so tags in it become styling.
        tv_message.setText(Html.fromHtml(messageHtml));
    }

    /**
     * 设置无数据的建议
     *
     * @param suggest 显示的建议
     */
    public void setSuggest(String suggest) {
        // A suggestion starts hidden until one of the suggestion setters makes it and its curve
        // image visible.
        tv_suggest.setText(suggest);
        tv_suggest.setVisibility(View.VISIBLE);
        iv_curve.setVisibility(View.VISIBLE);
    }

    /**
     * 设置无数据的建议(支持html)
     *
     * @param suggestHtml 显示的建议
     */
    public void setSuggestHtml(String suggestHtml) {
        tv_suggest.setText(Html.fromHtml(suggestHtml));
        tv_suggest.setVisibility(View.VISIBLE);
        iv_curve.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the picture only when passed false. A true argument does not bring back a picture that
     * was hidden earlier.
     */
    public void isHavePic(boolean b) {
        if (!b) {
            iv_box.setVisibility(View.GONE);
        }
    }

    public void setImageResouce(int id) {
        // Swaps the box image for the given drawable resource.
        iv_box.setImageResource(id);
    }

}
