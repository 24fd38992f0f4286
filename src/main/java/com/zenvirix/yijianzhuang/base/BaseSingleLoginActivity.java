/*
 * Shows a dialog-style page whose title and message come from a PushModel in the "model" extra,
 * and rebinds them when a new intent arrives. For type "-1", the user session is logged out as
 * soon as the data is bound, the cancel button is hidden, and confirming restarts MainActivity in
 * a fresh task. For other types, cancel closes the page and confirm does nothing.
 */
package com.zenvirix.yijianzhuang.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.MainActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.BaseCallBack;
import com.zenvirix.yijianzhuang.utils.getui.PushModel;
import com.zenvirix.yijianzhuang.utils.UserSession;

/**
 * 其他设备登录
 */
public class BaseSingleLoginActivity extends Activity implements View.OnClickListener {

   private TextView titleView, sureView, cancelView, msgView;
   private PushModel pushModel;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(createContentView());
      bindData();
      bindListeners();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent is needed so bindData reads the new extras rather than the first ones. Each new
      // "-1" intent logs out again.
      setIntent(intent);
      bindData();
      bindListeners();
   }

   private View createContentView() {
      View view = View.inflate(this, R.layout.base_activity_single_login, null);
      titleView = ViewFinder.findView(view, R.id.tv_dialog_title);
      msgView = ViewFinder.findView(view, R.id.tv_dialog_msg);
      sureView = ViewFinder.findView(view, R.id.tv_dialog_sure);
      cancelView = ViewFinder.findView(view, R.id.tv_dialog_cancel);
      return view;
   }

   private void bindData() {
      pushModel = (PushModel) getIntent().getSerializableExtra("model");
      titleView.setText(pushModel.getTitle());
      msgView.setText(pushModel.getContent());
      // Only type "-1" gets special handling; hiding cancel leaves confirm as the only way out.
      if ("-1".equals(pushModel.getType())) {
         // 清除用户登录信息
         UserSession.logout((Context) this, (BaseCallBack) null, (Handler) null);
         sureView.setText(getString(R.string.sure));
         cancelView.setVisibility(View.GONE);
      }
   }

   private void bindListeners() {
      sureView.setOnClickListener(this);
      cancelView.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.tv_dialog_cancel:
            finish();
            break;
         case R.id.tv_dialog_sure:
            if ("-1".equals(pushModel.getType())) {
               // NEW_TASK together with CLEAR_TASK removes the existing activities, so
               // MainActivity starts with nothing behind it.
               startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
               finish();
            }
            break;
      }
   }
}
