/*
 * Lets the user describe a problem with an order and attach up to three photos to an after-sale
 * request. imageList backs the photo grid and keeps an "add" placeholder model at its end until
 * three photos are present. Tapping the placeholder cell opens the picker and the delete icon
 * removes a photo; both paths refresh the grid adapter. Submitting trims the description and
 * rejects an empty one. Otherwise a background thread sends the user id, the "order_id" extra, the
 * description, "2" and the image list to the order API, and processHandlerMsg handles the reply.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.gallery.CommonGalleryImgAdapter;
import com.zenvirix.yijianzhuang.base.setting.model.UserFeedBackGalleryModel;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请售后
 */
public class ShopsApplyForAfterSaleActivity extends HHBaseImageActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,AdapterViewClickListener{
    private EditText descriptionInput;
    private HHAtMostGridView certificateGrid;
    /**
     * Backing list shared with imageAdapter. Photo models hold the picked path in all three image
     * fields; the placeholder only has big_img set to "add".
     */
    private List<UserFeedBackGalleryModel> imageList;
    private CommonGalleryImgAdapter imageAdapter;
    private TextView submitView;
    private int maxImages = 3;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.apply_for_after_sale);
        changeLoadState(HHLoadState.SUCCESS);
        return true;
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_apply_for_after_sale, null);
        descriptionInput = findView(view, R.id.et_apply_for_after_sale_description);
        certificateGrid = findView(view, R.id.gv_apply_for_after_sale_certificate);
        submitView = findView(view, R.id.tv_apply_for_after_sale_sure);
        return view;
    }

    @Override
    public void initValues() {
        imageList = new ArrayList<>();
        // The grid starts with just the placeholder cell, so adding a photo is the only option at
        // first.
        UserFeedBackGalleryModel galleryModel = new UserFeedBackGalleryModel();
        galleryModel.setBig_img("add");
        imageList.add(galleryModel);
        imageAdapter = new CommonGalleryImgAdapter(getPageContext(), imageList);
        certificateGrid.setAdapter(imageAdapter);
    }

    @Override
    public void initListeners() {
        certificateGrid.setOnItemClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void submitApply(){
        final String userId = UserSession.getUserId(getPageContext());
        final String orderId = getIntent().getStringExtra("order_id");
        final String description = descriptionInput.getText().toString().trim();
        if(TextUtils.isEmpty(description)){
            TipUtils.getInstance().showToast(getPageContext(),R.string.please_input_apply_description);
        }else{
            TipUtils.getInstance().showProgressDialog(getPageContext(),R.string.watting,false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The whole imageList is handed over, including the placeholder when it is
                    // present.
                    String result = OrderApi.applyOrderRefund(userId,orderId,description,"2",imageList);
                    int resultCode = ResultCodeParser.getResponseCode(result);
                    String message = ResponseUtils.getResponseMessage(result);
                    // Success uses message code 10, which processHandlerMsg matches.
                    if(100 == resultCode){
                        Message msg = obtainMessage();
                        msg.what = 10;
                        msg.obj = message;
                        sendMessage(msg);
                    }else {
                        ResponseUtils.sendErrorMessage(getHandler(),resultCode,message);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        for (int i = 0; i < photos.size(); i++) {
            String path = photos.get(i);
            UserFeedBackGalleryModel model = new UserFeedBackGalleryModel();
            model.setThumb_img(path);
            model.setBig_img(path);
            model.setSource_img(path);
            // Inserted before the last item so the placeholder stays at the end.
            imageList.add(imageList.size() - 1, model);
        }
        // With three photos plus the placeholder the list has four items; dropping the placeholder
        // hides the add cell until a photo is deleted.
        if (imageList.size() == maxImages + 1) {
            imageList.remove(imageList.size() - 1);
        }
        // Setting the same adapter again makes the grid redraw from the changed list.
        certificateGrid.setAdapter(imageAdapter);
    }
    private void removeImage(int position){
        imageList.remove(position);
        // Restores the placeholder if the list no longer ends with it. For example, deleting one
        // of three photos leaves two photos plus "add".
        if (!"add".equals(imageList.get(imageList.size() - 1).getBig_img())) {
            UserFeedBackGalleryModel galleryModel = new UserFeedBackGalleryModel();
            galleryModel.setBig_img("add");
            imageList.add(galleryModel);
        }
        imageAdapter = new CommonGalleryImgAdapter(getPageContext(), imageList);
        certificateGrid.setAdapter(imageAdapter);
    }

    @Override
    public void adapterViewClick(int position, View view) {
        switch (view.getId()){
            case R.id.iv_avtivity_delete_photo:
                // The delete icon on the placeholder cell does nothing.
                if(!"add".equals(imageList.get(position).getBig_img())){
                    removeImage(position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.gv_apply_for_after_sale_certificate:
                // Only a tap on the last cell while it is the placeholder opens the picker. It
                // asks for maxImages minus size plus one photos: 3 with no photos, 1 with two
                // photos.
                if (position == imageList.size() - 1 && "add".equals(imageList.get(imageList.size() - 1).getBig_img())) {
                    pickPhotosWithColor(maxImages - imageList.size() + 1,R.color.black_text);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_apply_for_after_sale_sure:
                submitApply();
                break;
        }

    }
    @Override
    public void processHandlerMsg(Message msg) {
        // Closes the progress dialog on success and on error alike.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what){
            case 10:
                TipUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            case ResponseUtils.MSG_ERROR:
                switch (msg.arg1) {
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(),R.string.hh_net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
                        break;
                }
                break;
        }
    }
}
