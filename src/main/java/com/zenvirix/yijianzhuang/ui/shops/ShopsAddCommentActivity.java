/*
 * Collects a rating, text and up to nine photos for each product of an order and submits them
 * together. Product data arrives as a serialized list in the "list" extra, and one
 * GoodsCommentLayout is built per product. Every callback first records its product in
 * currentGoodsId, so currentCommentModel can find or create that product's model in the
 * commentModels map. Photo picks and deletions change the model's image list and then rebuild all
 * layouts from the map. On submit the models are joined into one delimited string, images are
 * compressed into upload parameters, and a background thread posts the outcome to
 * processHandlerMsg.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.OrderApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.config.StoragePaths;
import com.zenvirix.yijianzhuang.imp.OnCommentListener;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsCommentModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsOrderGoodsInfoModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;
import com.zenvirix.yijianzhuang.view.GoodsCommentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopsAddCommentActivity extends HHBaseImageActivity implements View.OnClickListener{
    private LinearLayout commentContainer;
    private TextView submitView;
    /**
     * Reloaded from the intent on every rebuild; its goods ids are the keys of commentModels.
     */
    private List<ShopsOrderGoodsInfoModel> goodsList;
    /**
     * Keyed by goods id and filled lazily, so only products the user has interacted with have an
     * entry and get submitted.
     */
    private Map<String,ShopsGoodsCommentModel> commentModels;
    //最多上传9张图片
    private int maxImages = 9;
    //当前点击的是哪个商品id
    private String currentGoodsId = "";
    //是否正在提交数据
    private boolean isSubmitData;
    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.comment_now);
        changeLoadState(HHLoadState.SUCCESS);
        // Cleared at start; it is set when a submission begins and reset when its reply arrives,
        // which blocks a second submit in between.
        isSubmitData = false;
        return true;
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_activity_add_shop_comment, null);
        commentContainer = findView(view, R.id.ll_add_comment);
        submitView = findView(view, R.id.tv_add_comment_submit);
        return view;
    }
    @Override
    public void initValues() {
        commentModels = new HashMap<>();
        fillCommentLayouts();
    }

    @Override
    public void initListeners() {
        submitView.setOnClickListener(this);
    }

    private void fillCommentLayouts(){
        // Rebuilds every layout from scratch and passes each product's existing model, or null if
        // it has none yet, so typed text, score and photos survive the rebuild.
        goodsList = (List<ShopsOrderGoodsInfoModel>) getIntent().getSerializableExtra("list");
        commentContainer.removeAllViews();
        for (int i = 0; i < goodsList.size(); i++) {
            ShopsGoodsCommentModel commentModel = null;
            if(commentModels.containsKey(goodsList.get(i).getGoods_id())){
                commentModel = commentModels.get(goodsList.get(i).getGoods_id());
            }
            // Captured so each callback knows which product row it came from; the parentPosition
            // arguments refer to positions inside that row instead.
            final int position = i;
            GoodsCommentLayout goodsCommentLayout = new GoodsCommentLayout(getPageContext(), i,
                    goodsList.get(i), commentModel,
                    new OnCommentListener() {
                        @Override
                        public void explain(String content) {
                                // Every callback sets currentGoodsId before calling
                                // currentCommentModel, because that method and onPhotosSelected
                                // both look up the model by this field.
                                currentGoodsId = goodsList.get(position).getGoods_id();
                                //发表评论时将需要过滤字符 & 过滤
                                currentCommentModel().setContent(content.replace("&","").replace("$",""));

                        }

                        @Override
                        public void onGridItemClick(int parentPosition, View view) {
                            currentGoodsId = goodsList.get(position).getGoods_id();
                            ShopsGoodsCommentModel currentModel = currentCommentModel();
                            // The image list counts the "add" placeholder, so the number of photos
                            // still allowed is maxImages minus size plus one. With no photos the
                            // list is ["add"] and 9 may be picked; with three photos it has size 4
                            // and 6 may be picked.
                            pickPhotosWithColor(maxImages - currentModel.getImg_list().size() + 1,R.color.black_text);
                        }

                        @Override
                        public void onItemDelClick(int parentPosition) {
                            currentGoodsId = goodsList.get(position).getGoods_id();
                            ShopsGoodsCommentModel currentModel = currentCommentModel();
                            // The "add" placeholder cell is not a photo and cannot be deleted.
                            if(!"add".equals(currentModel.getImg_list().get(parentPosition))){
                                removeImage(currentModel.getImg_list(),parentPosition);
                            }
                        }

                        @Override
                        public void setScore(String score) {
                            currentGoodsId = goodsList.get(position).getGoods_id();
                            currentCommentModel().setScore(score);
                        }
                    });
            commentContainer.addView(goodsCommentLayout);
        }
    }
    /**
     * 获取当前的评论model,如果没有就新建
     * @return 商品评论model
     */
    private ShopsGoodsCommentModel currentCommentModel(){
        ShopsGoodsCommentModel commentModel;
        // A new model starts with empty text, score "5.0" and an image list holding only the "add"
        // placeholder. It is stored at once, so later calls return the same object.
        if(!commentModels.containsKey(currentGoodsId)){
            commentModel = new ShopsGoodsCommentModel();
            commentModel.setGood_id(currentGoodsId);
            commentModel.setContent("");
            commentModel.setScore("5.0");
            ArrayList<String> list = new ArrayList<>();
            list.add("add");
            commentModel.setImg_list(list);
            commentModels.put(currentGoodsId,commentModel);
        }else{
            commentModel = commentModels.get(currentGoodsId);
        }
        return commentModel;
    }


    /**
     * 删除当前商品的一张图片
     * @param img_list
     * @param parentPosition
     */
    private void removeImage(ArrayList<String> img_list,int parentPosition){
        // After removal the placeholder is appended again if the list no longer ends with it. For
        // example, deleting one of nine photos (nine items, no placeholder) leaves eight photos
        // plus "add".
        img_list.remove(parentPosition);
        if (!"add".equals(img_list.get(img_list.size() - 1))) {
            img_list.add("add");
        }
        // The whole page is rebuilt so the grid shows the changed list.
        fillCommentLayouts();
    }


    /**
     * 提交评论
     * @param params 文件
     * @param content 字符串
     */
    private void submitComments(final Map<String,String> params, final String content){
        // Set before the request starts, so further taps on submit are ignored until
        // processHandlerMsg clears it.
        isSubmitData = true;
        final String userId = UserSession.getUserId(getPageContext());
        final String orderId = getIntent().getStringExtra("order_id");
        TipUtils.getInstance().showProgressDialog(getPageContext(),R.string.comment_ing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = OrderApi.addGoodsComment(userId,orderId,content,params);
                int resultCode = ResultCodeParser.getResponseCode(result);
                String message = ResponseUtils.getResponseMessage(result);
                // Success is sent with what 0 and the server message, which is the case
                // processHandlerMsg handles as success.
                if (100 == resultCode) {
                    Message msg = obtainMessage();
                    msg.what = 0;
                    msg.obj = message;
                    sendMessage(msg);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), resultCode, message);
                }
            }
        }).start();
    }


    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        // Relies on a model existing for currentGoodsId, which onGridItemClick ensures by calling
        // currentCommentModel before opening the picker.
        ArrayList<String> imgList = commentModels.get(currentGoodsId).getImg_list();
        for (int i = 0; i < photos.size(); i++) {
            String path = photos.get(i);
            // Each photo is inserted just before the last item, which keeps the "add" placeholder
            // at the end.
            imgList.add(imgList.size() - 1, path);
        }
        // A list of maxImages plus one items means nine photos plus the placeholder, so the
        // placeholder is dropped to stop further picks. For example, five photos plus four picked
        // gives ten items, and then nine.
        if (imgList.size() == maxImages + 1) {
            imgList.remove(imgList.size() - 1);
        }
        fillCommentLayouts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_comment_submit:
                if(!isSubmitData){
                    // Products never touched have no model, so an empty map means there is nothing
                    // to submit.
                    if(commentModels.size() == 0){
                        TipUtils.getInstance().showToast(getPageContext(),R.string.please_add_comment);
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    int size = commentModels.size();
                    int position = 0;
                    //封装图片参数
                    final Map<String,String> params = new HashMap<>();
                    for (Map.Entry<String, ShopsGoodsCommentModel> entry : commentModels.entrySet()) {
                        String key = entry.getKey();
                        ShopsGoodsCommentModel model = entry.getValue();
                        // A single product with a model but no text aborts the whole submission
                        // with the same prompt.
                        if(TextUtils.isEmpty(model.getContent())){
                            TipUtils.getInstance().showToast(getPageContext(),R.string.please_add_comment);
                            return;
                        }
                        //1拼接goodId
                        stringBuilder.append(key);
                        //拼接&
                        stringBuilder.append("&");
                        //拼接星级
                        stringBuilder.append(model.getScore());
                        //拼接&
                        stringBuilder.append("&");
                        //拼接内容,发表的时候去除敏感字符
                        stringBuilder.append(model.getContent().replace("&","").replace("$",""));
                        //拼接$,最后一个不需要
                        if(position < size -1){
                            // Entries are separated by "$" and fields by "&", giving
                            // "id1&5.0&text1$id2&4.0&text2" for two products; both characters are
                            // stripped from content so they cannot split a field.
                            stringBuilder.append("$");
                        }

                        for (int i = 0; i < model.getImg_list().size(); i++) {
                            // The placeholder is skipped. Each photo becomes a parameter named by
                            // the goods id, an underscore and its index in the list, e.g. "12_0"
                            // and "12_1".
                            if(!"add".equals(model.getImg_list().get(i))){
                                String path = model.getImg_list().get(i);
                                String paramsName = key + "_" + i;
                                String imgPath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                                // The photo is compressed into a new file in the save directory,
                                // named by the current time; if compression fails, the original
                                // path is uploaded instead.
                                if(HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(path,1000,1000,imgPath,80)){
                                    params.put(paramsName,imgPath);
                                }else{
                                    params.put(paramsName,path);
                                }
                            }
                        }
                        // Counts entries so the "$" separator is left out after the last one.
                        position ++;
                    }
                    submitComments(params,stringBuilder.toString());
                }
                break;
        }

    }
    @Override
    public void processHandlerMsg(Message msg) {
        // Cleared on every reply so a failed submission can be retried.
        isSubmitData = false;
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what){
            case 0:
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
