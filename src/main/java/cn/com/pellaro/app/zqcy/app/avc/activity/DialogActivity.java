/*
 * Shows a one-button modal notice that the account is signed in on another device, and sends the
 * user back to login. onCreate hides the second button and divider and blocks touch-outside
 * dismissal. onKeyDown swallows Back, so tapping the confirm button is the only way out. That tap
 * runs goLogin, which clears the session and opens LoginActivity.
 */
package cn.com.pellaro.app.zqcy.app.avc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.support.ClearExit;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.app.VisitPathStackManager;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

public class DialogActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dlg_relogin);
        
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        findViewById(R.id.v_vertical).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_msg)).setText("你的账号已在其他设备登录");
        findViewById(R.id.tv_yes).setOnClickListener(this);
        
        setFinishOnTouchOutside(false);
    }

    private void goLogin()
    {
        // The user is read before ClearExit.exitAndClearUser runs, so the phone number can still
        // be handed to the login screen.
        UserInfo userInfo = BaseApplication.getSessionUserManager().getUserInfo(DialogActivity.this);
        
        ClearExit.exitAndClearUser(this,userInfo);
        
        Intent intent = new Intent();
        intent.setClass(DialogActivity.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        // With no session user the bundle stays empty and LoginActivity starts without a prefilled
        // phone.
        if(userInfo!=null){
            bundle.putString("Phone", userInfo.getPhone());
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Other activities tracked by the visit-path manager are closed first, then finish()
        // closes this dialog itself.
        VisitPathStackManager.getInstance().finishNonExceptiveActitity();
        finish();
    }

    @Override
    public void onClick(View v)
    {
        goLogin();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // Consuming Back keeps the dialog from being dismissed without signing out; other keys go
        // to the default handling.
        case KeyEvent.KEYCODE_BACK:
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
