/*
 * Turns a list of collected-goods models into list rows. Each row's layout is inflated only when
 * no recycled view is offered, and its child views are cached in a ViewHolder stored as the view's
 * tag. A flag, set in the constructor or through setIsShowCheck, decides whether each row shows a
 * check image whose picture follows the model's check state. The goods image, name, market price
 * and a formatted sale count fill the rest of the row.
 */
package com.zenvirix.yijianzhuang.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.UserGoodsCollectModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 个人中心-收藏-产品
 */
public class UserCollectGoodsAdapter extends HHBaseAdapter<UserGoodsCollectModel> {

    /**
     * When true, every row shows the check image. setIsShowCheck only assigns this field, so the
     * change appears only when getView runs again for each row.
     */
    private boolean IsShowCheck = false;

    public UserCollectGoodsAdapter(Context context, List<UserGoodsCollectModel> list, boolean isShowCheck) {
        super(context, list);
        IsShowCheck = isShowCheck;
    }

    public void setIsShowCheck(boolean isShowCheck) {
        IsShowCheck = isShowCheck;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means nothing can be reused, so the row is inflated and its views are
        // looked up once; otherwise the holder cached in the tag is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_collect_goods, null);
            holder.checkImageView = ViewFinder.findView(convertView, R.id.img_user_collect_check);
            holder.goodsImageView = ViewFinder.findView(convertView, R.id.img_user_collect_image);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_user_collect_name);
            holder.priceTextView = ViewFinder.findView(convertView, R.id.tv_user_collect_price);
            holder.saleNumTextView = ViewFinder.findView(convertView, R.id.tv_user_collect_sale_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserGoodsCollectModel model = getList().get(position);
        // Both branches set visibility because a recycled row may still carry the other state from
        // its previous position.
        if (IsShowCheck) {
            holder.checkImageView.setVisibility(View.VISIBLE);
            if (model.isCheck()) {
                holder.checkImageView.setImageResource(R.drawable.address_default_yes);
            } else {
                holder.checkImageView.setImageResource(R.drawable.address_default_no);
            }
        } else {
            holder.checkImageView.setVisibility(View.GONE);
        }
        // The default drawable is passed as the placeholder for the goods image.
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img,
                model.getGoods_img(), holder.goodsImageView);
        holder.nameTextView.setText(model.getGoods_name());
        holder.priceTextView.setText(model.getMarket_price());
        // The sale number is inserted into the collect_sale_num string resource through
        // String.format, so that resource must hold a matching format specifier.
        holder.saleNumTextView.setText(String.format(getContext().getString(R.string.collect_sale_num),
                model.getSale_num()));
        return convertView;
    }

    private class ViewHolder {
        ImageView checkImageView;
        ImageView goodsImageView;
        TextView nameTextView;
        TextView priceTextView;
        TextView saleNumTextView;
    }
}
