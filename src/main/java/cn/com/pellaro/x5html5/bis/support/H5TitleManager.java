/*
 * Manages the H5WebView title bar. On page start it shows the left button again and hides the
 * right one. reInitRightButton tears down whatever the previous rightButtonType installed, records
 * the new type and passes the Object[] arguments to one of four builders. Picture buttons are
 * inflated from a PicType layout and added to the title bar, while text buttons reuse the web
 * view's built-in right Button. Multi-item variants fill an ordered name-to-callback map, and the
 * popup menu maps a tapped index back into that map. Builder failures are caught, logged and shown
 * as a toast rather than thrown.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.pellaro.cbb.widget.popupwindow.PopupWindowMenuView;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.basic.enumtype.LeftButtonHiddenScope;
import cn.com.pellaro.x5html5.basic.enumtype.PicType;
import cn.com.pellaro.x5html5.basic.enumtype.RightButtonType;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;
import cn.com.pellaro.x5html5.bis.utils.DpPx;
import cn.com.pellaro.x5html5.view.H5WebView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类描述： 标题控制类
 */
public class H5TitleManager {

    /**
     * Insertion-ordered so the arrays from getItemNameArray and getItemCallBackArray line up index
     * by index with the popup menu entries. A duplicate name replaces the earlier callback but
     * keeps that entry's original position.
     */
    private Map<String,JsCallback> item_callBack = new LinkedHashMap<String,JsCallback>();
    H5WebView h5WebView;
    /**
     * Type installed by the last addNew. removeOld reads it to decide what to tear down. It stays
     * null until the first reInitRightButton, and while it is null removeOld removes nothing.
     */
    private  RightButtonType rightButtonType;
    /**
     * The inflated picture button currently placed in the title bar, or null. The picture builders
     * set it, and removeCurrentView and unAbleRigthButton act on it.
     */
    private View currentRightView;

    /**
     * Cleared on every page start and set again from outside through setLeftButtonCallBack.
     */
    private JsCallback leftButtonCallBack;
    public H5TitleManager(H5WebView webView) {
        this.h5WebView = webView;
    }

    /**
     * 清空右边按钮信息
     */
    public void clearRightButtonItems() {
        // Only the menu entries are dropped; views already on screen keep their listeners and
        // visibility.
        item_callBack.clear();
    }

    /**
     * 获取右边按钮字符串
     * @return string数组
     */
    public String[] getItemNameArray() {
        // Sizing the array to the map lets toArray fill it in place, in the map's insertion order.
        String[] itemArray = new String[item_callBack.size()];
        return item_callBack.keySet().toArray(itemArray);
    }

    /**
     * 获取右边按钮字符串对应的js回调
     * @return js回调
     */
    public JsCallback[] getItemCallBackArray() {

        JsCallback[] itemArray = new JsCallback[item_callBack.size()];
        // Same order as getItemNameArray, so element i here belongs to menu label i.
        return item_callBack.values().toArray(itemArray);
    }

    public RightButtonType getRightButtonType() {
        return rightButtonType;
    }

    public View getCurrentRightView() {
        return currentRightView;
    }

    public void setCurrentRightView(View currentRightView) {
        this.currentRightView = currentRightView;
    }

    /**
     * 页面启动后，不可见右上角按钮
     */
    public void onPageStart(){
        try {
            // The left button is made visible unless its hidden scope is application-wide, in
            // which case its visibility is left as it was. Any left callback from the previous
            // page is discarded.
            LeftButtonHiddenScope scope = h5WebView.getLeftButtonHiddenScope();
            if(LeftButtonHiddenScope.application != scope){
                h5WebView.getLeftButton().setVisibility(View.VISIBLE);
            }
            leftButtonCallBack = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

            // In its own try so a failure with the left button does not stop the right button from
            // being hidden.
            try {
                unAbleRigthButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
     * 隐藏右上角按钮
     */
    private void unAbleRigthButton(){
        // The inflated picture view is hidden but stays attached, and the built-in Button is
        // hidden in every case. rightButtonType is not changed here, so the next reInitRightButton
        // still removes the previous button properly.
        if (null != currentRightView) {
            currentRightView.setVisibility(View.INVISIBLE);
            currentRightView.setClickable(false);
         }
            Button rigtButton = h5WebView.getH5RightButton();
            rigtButton.setVisibility(View.INVISIBLE);
            rigtButton.setClickable(false);
    }


    /**
     * removeOld must run before addNew, because addNew overwrites rightButtonType, which removeOld
     * uses to find the old button. Argument layout: for picture types objects[0] is a PicType
     * constant name, and for text types it is a URL-encoded label. Single types take a JsCallback
     * at index 1, and multi types take name/callback pairs starting at index 1.
     */
    public void reInitRightButton(RightButtonType targetButtonType,Object[] objects){
        //1.remove old
        removeOld();
        addNew(targetButtonType,objects);

    }

    private void addNew(RightButtonType targetButtonType,Object[] objects){
        //2.setCurrent
        rightButtonType = targetButtonType;
        //3.addNew
        if(rightButtonType == RightButtonType.PIC_ONE){
            addOneRightPicButton(objects);
        }else if(rightButtonType == RightButtonType.PIC_MORE){
            addMoreRightPicButton(objects);
        }else if(rightButtonType== RightButtonType.TEXT_ONE){
            addOneRightTextButton(objects);
        }else if(rightButtonType == RightButtonType.TEXT_MORE){
            addMoreRightTextButton(objects);
        }
    }


    /**
     * Expects objects[0] to be a PicType name and objects[1] the JsCallback.
     */
    private void addOneRightPicButton(Object[] objects){

        try {
            //一个图标
            final Context context = h5WebView.getContext();
            // An unknown name comes back as null, which leads to the not-supported toast instead
            // of an exception.
            PicType picType = doCheckButtonType(objects);
            //不支持
            if(picType==null){
                Toast.makeText(context,context.getResources().getString(R.string.cbb_x5_no_support_btn), Toast.LENGTH_LONG).show();

                //支持
            }else{
                currentRightView = inflateButton(picType.getButtonLayout());
                final JsCallback jsCallback = (JsCallback) objects[1];
                currentRightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Each click re-applies the same callback object, flagging it
                            // permanent first; every click handler in this class uses the same
                            // order.
                            jsCallback.setPermanent(true);
                            jsCallback.apply();
                        } catch (JsCallback.JsCallbackException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // If the layout root is not an ImageView, the cast throws into the outer catch,
                // which shows the exception toast.
                addImageButton((ImageView) currentRightView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //提示页面添加右边按钮异常
            try {
                Toast.makeText(h5WebView.getContext(),h5WebView.getContext().getResources().getString(R.string.cbb_x5_add_btn_exception), Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Loads a javascript: URL that alerts the value of SafeJs.callback, or the error message if
     * reading it throws.
     */
    private void doTest(){
        StringBuffer waitScript = new StringBuffer();
        waitScript.append("javascript: ");
        waitScript.append("        try{");
        waitScript.append("           alert(SafeJs.callback)");
        waitScript.append("        }catch (e){");
        waitScript.append("        alert(e.message);");
        waitScript.append("        }");
        h5WebView.getWebView().loadUrl(waitScript.toString());
    }

    /**
     * Pairs start at index 1: a name, then its JsCallback, with the loop stepping by two. Example:
     * {"X", "share", cb1, "copy", cb2} stores share→cb1 and copy→cb2 at i=1 and i=3. A trailing
     * name without a callback makes objects[i+1] overrun the array. That is caught after the
     * earlier pairs are stored and shown as the exception toast.
     */
    private void addMoreRightPicButton(Object[] objects){

        try {
            final Context context = h5WebView.getContext();
            PicType picType = doCheckButtonType(objects);
            //不支持
            if(picType==null){
                Toast.makeText(context,context.getResources().getString(R.string.cbb_x5_no_support_btn), Toast.LENGTH_LONG).show();
                //支持
            }else{
                for (int i=1;i<objects.length;i++,i++){
                    item_callBack.put((String)objects[i],(JsCallback)objects[i+1]);
                }
                currentRightView = inflateButton(picType.getButtonLayout());
                currentRightView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The menu is built at tap time from the current map, so it shows whatever
                        // entries exist then. The selected index indexes the callback array built
                        // at the moment of selection.
                        new PopupWindowMenuView(context,getItemNameArray(), currentRightView,new PopupWindowMenuView.OnSelectMenuListener(){

                            @Override
                            public void onselectmenu(int index) {
                                try {
                                    JsCallback callback = getItemCallBackArray()[index];
                                    callback.setPermanent(true);
                                    callback.apply();
                                } catch (JsCallback.JsCallbackException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
                    }
                });

                addImageButton((ImageView) currentRightView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //提示页面添加右边按钮异常
            Toast.makeText(h5WebView.getContext(),h5WebView.getContext().getResources().getString(R.string.cbb_x5_add_btn_exception), Toast.LENGTH_LONG).show();
        }

    }

    private void addOneRightTextButton(Object[] objects){

        try {
            Button button = h5WebView.getH5RightButton();
            // The label arrives URL-encoded and is decoded as UTF-8. For example "Share+Now" and
            // "Share%20Now" both become "Share Now".
            String buttonName = URLDecoder.decode((String) objects[0],"UTF-8");
            button.setText(buttonName);
            final JsCallback jsCallback = (JsCallback) objects[1];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        jsCallback.setPermanent(true);
                        jsCallback.apply();
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            });
            button.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            //提示页面添加右边按钮异常
            try {
                Context context = h5WebView.getContext();
                Toast.makeText(context,context.getResources().getString(R.string.cbb_x5_add_btn_exception), Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }


    /**
     * The button label comes from objects[0], and the menu entries come from name/callback pairs
     * from index 1. Here each name is URL-decoded before it becomes a map key. A decoding error or
     * a missing callback is caught and reported with the exception toast.
     */
    private void addMoreRightTextButton(Object[] objects){

        try {
            final Button button = h5WebView.getH5RightButton();
            String buttonName = URLDecoder.decode((String) objects[0],"UTF-8");
            button.setText(buttonName);
            for (int i=1;i<objects.length;i++,i++){
                String methodName = URLDecoder.decode((String) objects[i],"UTF-8");
                item_callBack.put(methodName,(JsCallback)objects[i+1]);
            }
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new PopupWindowMenuView(h5WebView.getContext(),getItemNameArray(), button,new PopupWindowMenuView.OnSelectMenuListener(){

                        @Override
                        public void onselectmenu(int index) {
                            try {
                                JsCallback callback = getItemCallBackArray()[index];
                                callback.setPermanent(true);
                                callback.apply();
                            } catch (JsCallback.JsCallbackException e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            });
            button.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            //提示页面添加右边按钮异常
            Toast.makeText(h5WebView.getContext(),h5WebView.getContext().getResources().getString(R.string.cbb_x5_add_btn_exception), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Undoes what the previous type's builder installed. Picture types detach the inflated view,
     * text types hide and unbind the built-in Button, and the two multi variants also empty the
     * menu map.
     */
    private void removeOld(){
        if(rightButtonType == RightButtonType.PIC_ONE){
            removeCurrentView();
        }else if(rightButtonType == RightButtonType.PIC_MORE){
            removeCurrentView();
            clearRightButtonItems();
        }else if(rightButtonType== RightButtonType.TEXT_ONE){
            inVisibleDefaultRightButton();
        }else if(rightButtonType == RightButtonType.TEXT_MORE){
            inVisibleDefaultRightButton();
            clearRightButtonItems();
        }
    }

    private void inVisibleDefaultRightButton(){
        try {
            Button rtghtButton = h5WebView.getH5RightButton();
            // Removing the listener means the hidden button no longer holds or fires the previous
            // page's JsCallback.
            rtghtButton.setOnClickListener(null);
            rtghtButton.setVisibility(View.INVISIBLE);
            rtghtButton.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the view from the title bar, but currentRightView keeps pointing at it until a
     * picture builder replaces it.
     */
    private void removeCurrentView(){
        try {
            if(null != currentRightView){
                currentRightView.setOnClickListener(null);
                h5WebView.getH5TitleBar().removeView(currentRightView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps objects[0] to a PicType by exact constant name through Enum.valueOf. An empty array, a
     * non-String element, null, or an unknown name all end in a caught exception and a null
     * result.
     */
    private PicType doCheckButtonType(Object[] objects){

        PicType picType = null;
        try {
            String buttonTypeStr = (String) objects[0];
            try {
                picType = PicType.valueOf(buttonTypeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picType;
    }

    private View inflateButton(int buttonLayout){
        View addButton=null;
        try {
            // Inflated with no parent, so the layout root's own layout params are not applied;
            // addImageButton supplies them instead. Returns null on failure, and the caller's next
            // call on it then throws into the caller's catch.
            addButton = LayoutInflater.from(h5WebView.getContext()).inflate(buttonLayout,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addButton;
    }

    /**
     * Gives the view 19.5 dp horizontal and 15.5 dp vertical padding in a 56 by 48 dp box. It is
     * anchored to the right edge and centred vertically in the RelativeLayout title bar.
     * CENTER_INSIDE only shrinks the image to fit inside the padding and never enlarges it.
     */
    private void addImageButton(ImageView addButton){

        try {
            final Context context = h5WebView.getContext();

            addButton.setPadding(DpPx.Dp2Px(context,19.5f),
                    DpPx.Dp2Px(context,15.5f),
                    DpPx.Dp2Px(context,19.5f),
                    DpPx.Dp2Px(context,15.5f));
            addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DpPx.Dp2Px(context,56.0f),
                    DpPx.Dp2Px(context,48.0f)
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

            h5WebView.getH5TitleBar().addView(addButton,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JsCallback getLeftButtonCallBack() {
        return leftButtonCallBack;
    }

    public void setLeftButtonCallBack(JsCallback leftButtonCallBack) {
        this.leftButtonCallBack = leftButtonCallBack;
    }
}
