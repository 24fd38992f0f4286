/*
 * Shows picked images in cells. An item whose big_img is exactly "add" draws the add placeholder
 * with no delete button; every other item loads its thumbnail and shows a delete icon. Cell views
 * are cached in a holder kept in the row's tag. The context is kept as the click receiver only
 * when it implements AdapterViewClickListener, so delete clicks do nothing otherwise.
 */
package com.zenvirix.yijianzhuang.base.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

/**
 * 选择图片的相册：big_img为"add"的是添加图片的占位，其它的显示缩略图和删除按钮。
 * Context实现AdapterViewClickListener时，删除按钮的点击交给它。
 */
public class CommonGalleryImgAdapter extends HHBaseAdapter<CommonGalleryImageImp> {
    private AdapterViewClickListener listener;

    @SuppressWarnings("unchecked")
    public CommonGalleryImgAdapter(Context context, List<? extends CommonGalleryImageImp> list) {
        // The cast lets a list of any implementing type be passed in; the adapter only reads items
        // from it.
        super(context, (List<CommonGalleryImageImp>) list);
        if (context instanceof AdapterViewClickListener) {
            listener = (AdapterViewClickListener) context;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.common_gallery_item_add, null);
            holder.imageView = ViewFinder.findView(convertView, R.id.iv_avtivity_add_photo);
            holder.deleteView = ViewFinder.findView(convertView, R.id.iv_avtivity_delete_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 一行四张
        int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 60)) / 4;
        // Applied on every bind, as a square of the computed width.
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        CommonGalleryImageImp model = getList().get(position);
        if ("add".equals(model.getBig_img())) {
            holder.imageView.setImageResource(R.drawable.base_gallery_add);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            // default_img is passed to the loader along with the thumbnail path and the target
            // view.
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, model.getThumb_img(), holder.imageView);
            holder.deleteView.setImageResource(R.drawable.base_delete_gray);
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        // Rebound on every bind so that the captured position matches the current item; the add
        // cell gets one too, but its button is hidden.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.adapterViewClick(position, v);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView, deleteView;
    }
}
