/*
 * Drives the shopping cart screen by keeping the parsed cart in the model and the screen behind a
 * weak reference. loadShopCart fetches the cart JSON and parses it into a bean, which the model
 * stores. The presenter then sends the merchant list and the invalid-goods list to the view. The
 * check toggles, quantity changes and deletions all edit that same merchant list in place through
 * getMerchantList, then ask the view to refresh, send it the select-all value through
 * updateGoodsCount, and show the totals from calculateTotal. A bean counts as checked only when
 * its IsCheckIgnore field equals "1". attachView must run before any action that reaches the view.
 */
package com.zenvirix.yijianzhuang.base.shopscart.presenter;

import android.text.TextUtils;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.shopscart.ShopsCartFragment;
import com.zenvirix.yijianzhuang.base.shopscart.callback.BasePresenter;
import com.zenvirix.yijianzhuang.base.shopscart.callback.ShopsCartCallback;
import com.zenvirix.yijianzhuang.base.shopscart.model.IShopsCartModel;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCarMerchantGoodsBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopCartMerchantBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.bean.ShopsCartBean;
import com.zenvirix.yijianzhuang.base.shopscart.model.impl.ShopsCartModelImpl;
import com.zenvirix.yijianzhuang.base.shopscart.view.ShopsCartView;
import com.zenvirix.yijianzhuang.utils.NumberUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopsCartPresenter extends BasePresenter<ShopsCartFragment> {
    /**
     * Weak, so a pending network callback does not keep the view alive; it is null before
     * attachView and after detachView, which is why the callbacks test it again before use.
     */
    private WeakReference<ShopsCartView> viewRef;
    /**
     * The toggles write flags into objects from one getMerchantList call and read them back
     * through later calls, so they depend on the model returning the same lists each time.
     */
    private IShopsCartModel model;

    public ShopsCartPresenter() {
        model = new ShopsCartModelImpl();
    }

    /**
     * Replaces any earlier reference, so only the last attached view receives updates.
     */
    public void attachView(ShopsCartView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Clears the reference and nulls the field, so the null checks in pending callbacks skip all
     * view work.
     */
    public void detachView() {
        if (null != viewRef) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Requests the cart for userId; the callback does nothing unless a view is still attached.
     */
    public void loadShopCart(String userId) {
        model.getShopCarJson(userId, new ShopsCartCallback<ShopsCartFragment>() {
            @Override
            public void onSuccess(String result) {
                if (viewRef != null && viewRef.get() != null) {
                    ShopsCartBean bean = JsonParseUtils.parseModel(ShopsCartBean.class, result);
                    // The bean is stored before the view gets the lists, so getters called while
                    // the view draws already see the new data.
                    model.setShopCartBean(bean);
                    viewRef.get().showLoadState(HHLoadState.SUCCESS);
                    viewRef.get().showMerchantList(bean.getMerchant_list());
                    viewRef.get().showInvalidGoodsList(bean.getInvalid_goods_list());
                }
            }

            @Override
            public void onFailure(String error) {
                if (viewRef != null && viewRef.get() != null) {
                    // Maps the response code taken from the error text to a load state: -1 or
                    // 100001 gives FAILED, 100 gives SUCCESS with no list shown, and any other
                    // code gives NODATA.
                    int code = ResultCodeParser.getResponseCode(error);
                    if (code == -1 || code == 100001) {
                        viewRef.get().showLoadState(HHLoadState.FAILED);
                    } else if (code == 100) {
                        viewRef.get().showLoadState(HHLoadState.SUCCESS);
                    } else {
                        viewRef.get().showLoadState(HHLoadState.NODATA);
                    }
                }
            }
        });
    }

    /**
     * 获取商家列表
     */
    public List<ShopCartMerchantBean> getMerchantList() {
        // Returns the model's list itself; everything the presenter removes or re-flags through it
        // changes the cart state.
        return model.getShopCarMerchantList();
    }

    /**
     * 获取商家商品列表（商家索引，从0开始）
     *
     * @param merchantIndex 商家索引
     * @return 列表
     */
    public List<ShopCarMerchantGoodsBean> getMerchantGoodsList(int merchantIndex) {
        // merchantIndex counts from 0 in the order of getMerchantList.
        return model.getShopCarMerchantGoodsList(merchantIndex);
    }

    /**
     * 获取无效商品列表
     */
    public List<ShopCarMerchantGoodsBean> getInvalidGoodsList() {
        return model.getShopsCartInvalidGoodsList();
    }

    /**
     * 把商家ID和商家名称交给界面，参数：商家索引
     *
     * @param merchantIndex 商家索引
     */
    public void openMerchantShop(int merchantIndex) {
        // An out-of-range index throws from List.get. The merchant's id and name go to the view's
        // onActionSuccess.
        ShopCartMerchantBean bean = getMerchantList().get(merchantIndex);
        viewRef.get().onActionSuccess(bean.getMerchant_id(), bean.getMerchant_name());
    }

    /**
     * 把商家索引交给界面
     *
     * @param merchantIndex 商家索引
     */
    public void showMerchantGoods(int merchantIndex) {
        // Only forwards the index to the view's updateMerchantCount.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().updateMerchantCount(merchantIndex);
        }
    }

    /**
     * 切换选中状态，参数：商家index
     *
     * @param merchantIndex 商家索引
     */
    public void toggleMerchantCheck(int merchantIndex) {
        if (viewRef != null && viewRef.get() != null) {
            String newFlag;
            // Flips the merchant flag: "1" becomes "0", and any other value, including null,
            // becomes "1".
            if ("1".equals(getMerchantList().get(merchantIndex).getIsCheckIgnore())) {
                newFlag = "0";
            } else {
                newFlag = "1";
            }
            getMerchantList().get(merchantIndex).setIsCheckIgnore(newFlag);
            //展开全选与非全选操作
            if ("1".equals(newFlag)) {
                // Checking a merchant checks every one of its goods.
                for (ShopCarMerchantGoodsBean goodsBean : getMerchantList().get(
                        merchantIndex).getGoods_list()) {
                    goodsBean.setIsCheckIgnore("1");
                }
                //判断所有商家是否都已选中，更新全选状态
                for (ShopCartMerchantBean bean : getMerchantList()) {
                    // Each checked merchant sends 0, and the first unchecked one sends 1 and stops
                    // the walk, so the last value the view gets is 0 only when all merchants are
                    // checked; an empty list sends nothing.
                    if ("1".equals(bean.getIsCheckIgnore())) {
                        viewRef.get().updateGoodsCount(0);
                    } else {
                        viewRef.get().updateGoodsCount(1);
                        break;
                    }
                }
            } else {
                // Unchecking a merchant unchecks all its goods and always sends 1, because at
                // least this merchant is now unchecked.
                for (ShopCarMerchantGoodsBean goodsBean : getMerchantList().get(
                        merchantIndex).getGoods_list()) {
                    goodsBean.setIsCheckIgnore("0");
                }
                //取消全选状态
                viewRef.get().updateGoodsCount(1);
            }
            //刷新列表
            viewRef.get().refreshCartList();
            //重新显示金额总数和商品总数，参数：数量
            viewRef.get().showSelectedIds(calculateTotal());
        }
    }

    /**
     * 切换商品选中状态，参数：商家索引，商品索引
     *
     * @param merchantIndex 商家索引
     * @param goodsIndex    商品索引
     */
    public void toggleGoodsCheck(int merchantIndex, int goodsIndex) {
        if (viewRef != null && viewRef.get() != null) {
            String newFlag;
            // Flips the item flag in the same way: "1" becomes "0" and any other value becomes
            // "1".
            if ("1".equals(getMerchantList().get(merchantIndex).getGoods_list().get(goodsIndex).getIsCheckIgnore())) {
                newFlag = "0";
            } else {
                newFlag = "1";
            }
            getMerchantList().get(merchantIndex).getGoods_list().get(goodsIndex).setIsCheckIgnore(newFlag);
            //如果当前设置选中，遍历商品查看是否全选
            if ("1".equals(newFlag)) {
                // Example: goods flags 1, 0, 1 set the merchant to "1", then to "0" at the second
                // item and break, leaving hasCheck false; a merchant is left "1" only if all its
                // goods are "1".
                boolean hasCheck = false;
                for (ShopCarMerchantGoodsBean goodsBean : getMerchantGoodsList(merchantIndex)) {
                    if ("1".equals(goodsBean.getIsCheckIgnore())) {
                        hasCheck = true;
                        getMerchantList().get(merchantIndex).setIsCheckIgnore("1");
                    } else {
                        hasCheck = false;
                        getMerchantList().get(merchantIndex).setIsCheckIgnore("0");
                        break;
                    }
                }
                //更新全选状态
                if (hasCheck) {
                    // Same walk as in toggleMerchantCheck: 0 for each checked merchant, 1 and stop
                    // at the first unchecked one.
                    for (ShopCartMerchantBean merchantBean : getMerchantList()) {
                        if ("1".equals(merchantBean.getIsCheckIgnore())) {
                            viewRef.get().updateGoodsCount(0);
                        } else {
                            viewRef.get().updateGoodsCount(1);
                            //所有商家中有未选中的
                            break;
                        }
                    }
                } else {
                    viewRef.get().updateGoodsCount(1);
                }
            } else {
                // Unchecking any item unchecks its merchant and sends 1.
                getMerchantList().get(merchantIndex).setIsCheckIgnore("0");
                viewRef.get().updateGoodsCount(1);
            }
            //刷新列表
            viewRef.get().refreshCartList();
            //重新显示金额总数和商品总数，参数：数量
            viewRef.get().showSelectedIds(calculateTotal());
        }
    }

    /**
     * 计算总价和选中数量
     */
    public String[] calculateTotal() {
        // Sums only checked goods. Example: items of buy_num "2" at price "3.50" and of an
        // unparseable buy_num at "10" give count 2 + 1 = 3 and money 2 × 3.5 + 1 × 10 = 17.0.
        int selectedNum = 0;
        double totalMoney = 0;
        for (ShopCartMerchantBean merchantBean : getMerchantList()) {
            for (ShopCarMerchantGoodsBean goodsBean : merchantBean.getGoods_list()) {
                if ("1".equals(goodsBean.getIsCheckIgnore())) {
                    // An unparseable buy_num is counted as 1, and the same number multiplies the
                    // price below.
                    int num = NumberUtils.parseIntOrDefault(goodsBean.getBuy_num(), 1);
                    selectedNum = selectedNum + num;

                    // An unparseable price adds 0.00 to the total.
                    double rice = NumberUtils.parseDoubleOrDefault(goodsBean.getGoods_price(), 0.00);
                    totalMoney = totalMoney + num * rice;
                }
            }
        }
        // Index 0 holds the item count and index 1 holds the money, passed through
        // NumberUtils.formatDecimal with 2 places; the views take this pair through
        // showSelectedIds.
        return new String[]{selectedNum + "", NumberUtils.formatDecimal(totalMoney, 2)};
    }

    /**
     * 全选与取消全选
     *
     * @param currentCheckAll 当前选状态
     */
    public void toggleAllCheck(int currentCheckAll) {
        if (viewRef != null && viewRef.get() != null) {
            //状态为当前状态取反
            String flag;
            // An argument of 0 checks every merchant and item; any other value unchecks them all.
            if (currentCheckAll == 0) {
                flag = "1";
            } else {
                flag = "0";
            }
            for (ShopCartMerchantBean bean : getMerchantList()) {
                bean.setIsCheckIgnore(flag);
                for (ShopCarMerchantGoodsBean goodsBean : bean.getGoods_list()) {
                    goodsBean.setIsCheckIgnore(flag);
                }
            }
            //刷新列表，设置全选状态
            viewRef.get().refreshCartList();
            // The argument goes to the view unchanged, and 0 is also the value the other toggles
            // send when every merchant is checked.
            viewRef.get().updateGoodsCount(currentCheckAll);
            viewRef.get().showSelectedIds(calculateTotal());
        }
    }

    /**
     * 删除选中的商品
     */
    public void deleteCheckedGoods(String user_token) {
        if (viewRef != null && viewRef.get() != null) {
            // Joins the shop_cart_id of each checked item with commas, e.g. ids 12 and 15 give
            // "12,15"; it stays empty when nothing is checked.
            String ids = "";
            for (ShopCartMerchantBean bean : getMerchantList()) {
                for (ShopCarMerchantGoodsBean goodsBean : bean.getGoods_list()) {
                    if ("1".equals(goodsBean.getIsCheckIgnore())) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = goodsBean.getShop_cart_id();
                        } else {
                            ids = ids + "," + goodsBean.getShop_cart_id();
                        }
                    }
                }
            }
            // With nothing checked the user gets a message and no request is sent.
            if (TextUtils.isEmpty(ids)) {
                viewRef.get().showMessageRes(R.string.sc_please_choose_delete_goods);
            } else {
                viewRef.get().showProgressRes(R.string.sc_deleteing);
                // The progress shown just before is hidden in both callbacks if the view is still
                // attached.
                model.deleteShopCarGoods(user_token, ids, new ShopsCartCallback<ShopsCartFragment>() {
                    @Override
                    public void onSuccess(String result) {
                        //重置数据，删除所有选中项
                        for (ShopCartMerchantBean bean : getMerchantList()) {
                            // Checked goods are removed locally only after the server reports
                            // success; Iterator.remove avoids a ConcurrentModificationException
                            // while walking the list.
                            for (Iterator<ShopCarMerchantGoodsBean> iterator = bean.getGoods_list().iterator(); iterator.hasNext(); ) {
                                ShopCarMerchantGoodsBean goodsBean = iterator.next();
                                if ("1".equals(goodsBean.getIsCheckIgnore())) {
                                    iterator.remove();
                                }
                            }
                        }
                        //删除商品为空的商家
                        for (Iterator<ShopCartMerchantBean> iterator = getMerchantList().iterator(); iterator.hasNext(); ) {
                            ShopCartMerchantBean bean = iterator.next();
                            // A merchant whose goods list is null or now empty is removed as well.
                            if (bean.getGoods_list() == null || bean.getGoods_list().size() == 0) {
                                iterator.remove();
                            }
                        }
                        // 判断是否全选了
                        boolean hasUnchecked = false;
                        // Each checked item sends 0 to updateGoodsCount; an unchecked one sends 1,
                        // sets hasUnchecked and breaks out of that merchant's inner loop.
                        for (ShopCartMerchantBean bean : getMerchantList()) {
                            for (ShopCarMerchantGoodsBean goodsBean : bean.getGoods_list()) {
                                if ("1".equals(goodsBean.getIsCheckIgnore())) {
                                    hasUnchecked = false;
                                    if (viewRef != null && viewRef.get() != null) {
                                        viewRef.get().updateGoodsCount(0);
                                    }
                                } else {
                                    hasUnchecked = true;
                                    if (viewRef != null && viewRef.get() != null) {
                                        viewRef.get().updateGoodsCount(1);
                                    }
                                    break;
                                }
                            }
                        }
                        // When hasUnchecked ends false, every remaining merchant is marked "1".
                        if (!hasUnchecked) {
                            // 全选状态
                            for (ShopCartMerchantBean bean : getMerchantList()) {
                                bean.setIsCheckIgnore("1");
                            }
                        }
                        // The server's message is shown through showError on success too.
                        String msg = ResponseUtils.getResponseMessage(result);
                        // The view may have been detached while the request was pending, so every
                        // view call in this callback is guarded.
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().hideProgress();
                            viewRef.get().showError(msg);
                            viewRef.get().refreshCartList();
                            viewRef.get().showSelectedIds(calculateTotal());
                            // An empty cart after deletion switches the screen to NODATA.
                            if (getMerchantList().size() == 0) {
                                viewRef.get().showLoadState(HHLoadState.NODATA);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        String msg = ResponseUtils.getResponseMessage(error);
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().hideProgress();
                            viewRef.get().showError(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 移除选中的商品
     */
    public void removeCheckedGoods() {
        if (viewRef != null && viewRef.get() != null) {
            // Removes checked goods and then empty merchants from the local lists only; no request
            // is made here.
            for (ShopCartMerchantBean bean : getMerchantList()) {
                for (Iterator<ShopCarMerchantGoodsBean> iterator = bean.getGoods_list().iterator(); iterator.hasNext(); ) {
                    ShopCarMerchantGoodsBean goodsBean = iterator.next();
                    if ("1".equals(goodsBean.getIsCheckIgnore())) {
                        iterator.remove();
                    }
                }
            }

            // remove merchant
            for (Iterator<ShopCartMerchantBean> iterator = getMerchantList().iterator(); iterator.hasNext(); ) {
                ShopCartMerchantBean bean = iterator.next();
                if (bean.getGoods_list() == null || bean.getGoods_list().size() == 0) {
                    iterator.remove();
                }
            }

            // 刷新列表，设置全选状态
            viewRef.get().refreshCartList();
            // Sends 1, the same value sent elsewhere when not every merchant is checked.
            viewRef.get().updateGoodsCount(1);
            // Fixed zero totals are sent instead of calling calculateTotal.
            viewRef.get().showSelectedIds(new String[]{"0", "0.00"});
            if (getMerchantList().size() == 0) {
                viewRef.get().showLoadState(HHLoadState.NODATA);
            }
        }
    }

    /**
     * 增加购物车数量
     *
     * @param merchantIndex 商家index
     * @param goodsIndex    商品index
     */
    public void increaseBuyNum(int merchantIndex, int goodsIndex) {
        // An unparseable buy_num is read as 1, so the request asks for 2; the local quantity is
        // not changed here.
        int buyNum = NumberUtils.parseIntOrDefault(getMerchantList().get(merchantIndex)
                .getGoods_list().get(goodsIndex).getBuy_num(), 1);
        buyNum = buyNum + 1;
        updateBuyNum(merchantIndex, goodsIndex, buyNum + "");
    }

    /**
     * 减小购物车数量
     *
     * @param merchantIndex 商家index
     * @param goodsIndex    商品index
     */
    public void decreaseBuyNum(int merchantIndex, int goodsIndex) {
        int buyNum = NumberUtils.parseIntOrDefault(getMerchantList().get(merchantIndex)
                .getGoods_list().get(goodsIndex).getBuy_num(), 1);
        // A quantity of 1 or below sends no request and shows no progress.
        if (buyNum > 1) {
            buyNum = buyNum - 1;
            updateBuyNum(merchantIndex, goodsIndex, buyNum + "");
        }
    }

    /**
     * 修改购物车数量，参数：商家index，商品index，数量
     *
     * @param merchantIndex 商家索引
     * @param goodsIndex    商品索引
     * @param buyNum        购买数量
     */
    public void updateBuyNum(final int merchantIndex, final int goodsIndex, final String buyNum) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showProgressRes(R.string.sc_editting);
            // The cart id is read when the request starts; the final indices are kept so the
            // callback can find the item again.
            String cartId = getMerchantList().get(merchantIndex).getGoods_list().get(goodsIndex).getShop_cart_id();
            model.editShopCarInfo(cartId, buyNum, new ShopsCartCallback<ShopsCartFragment>() {
                @Override
                public void onSuccess(String result) {
                    if (viewRef != null && viewRef.get() != null) {
                        // The local quantity changes only after the server accepts it, so the
                        // totals follow the saved value.
                        getMerchantList().get(merchantIndex).getGoods_list().get(goodsIndex).setBuy_num(buyNum);
                        //隐藏进度条，刷新列表
                        viewRef.get().hideProgress();
                        viewRef.get().refreshCartList();
                        //重新显示金额总数和商品总数，参数：数量
                        viewRef.get().showSelectedIds(calculateTotal());
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().hideProgress();
                        String message = ResponseUtils.getResponseMessage(error);
                        viewRef.get().showError(message);
                    }
                }
            });
        }
    }

    /**
     * 提交选中的商品
     */
    public void submitCheckedGoods() {
        if (viewRef != null && viewRef.get() != null) {
            // Collects checked cart ids in the same comma-joined form as deleteCheckedGoods.
            String ids = "";
            for (ShopCartMerchantBean merchantBean : getMerchantList()) {
                for (ShopCarMerchantGoodsBean goodsBean : merchantBean
                        .getGoods_list()) {
                    if ("1".equals(goodsBean.getIsCheckIgnore())) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = goodsBean.getShop_cart_id();
                        } else {
                            ids = ids + "," + goodsBean.getShop_cart_id();
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(ids)) {
                viewRef.get().showMessageRes(R.string.sc_please_choose_goods);
            } else {
                // The joined id string is passed to the view's showMessage.
                viewRef.get().showMessage(ids);
            }
        }
    }

    /**
     * 清空无效商品
     */
    public void clearInvalidGoods(String userToken) {
        if (viewRef != null && viewRef.get() != null) {
            // Joins the shop_cart_id of every invalid item; no check flag is read.
            String ids = "";
            for (ShopCarMerchantGoodsBean goodsBean : getInvalidGoodsList()) {
                if (TextUtils.isEmpty(ids)) {
                    ids = goodsBean.getShop_cart_id();
                } else {
                    ids = ids + "," + goodsBean.getShop_cart_id();
                }
            }
            // Uses the same delete request as deleteCheckedGoods, with userToken and the joined
            // ids.
            model.deleteShopCarGoods(userToken, ids, new ShopsCartCallback<ShopsCartFragment>() {
                @Override
                public void onSuccess(String result) {
                    // The model's invalid list is cleared before the view check, so it is emptied
                    // even when the view has gone.
                    model.getShopsCartInvalidGoodsList().clear(); //无效商品数据项
                    String message = ResponseUtils.getResponseMessage(result);
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().hideProgress();
                        viewRef.get().showError(message);
                        // The view receives null as the invalid-goods list after the clear.
                        viewRef.get().showInvalidGoodsList((ArrayList) null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().hideProgress();
                        String message = ResponseUtils.getResponseMessage(error);
                        viewRef.get().showError(message);
                    }
                }
            });
        }
    }
}
