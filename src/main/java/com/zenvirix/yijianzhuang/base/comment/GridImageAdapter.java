/*
 * Adapter for the comment photo grid, drawing each CommentGalleryListModel as a square cell. The
 * "-1" placeholder is shown as an add icon with no delete badge. Other items are loaded through
 * ImageLoader and get a visible delete badge. The cell size is worked out once in the constructor.
 * Delete taps are passed to the AdapterViewClickListener as the item's position.
 */
package com.zenvirix.yijianzhuang.base.comment;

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

public class GridImageAdapter extends HHBaseAdapter<CommentGalleryListModel> {
    private AdapterViewClickListener clickListener;
    private FrameLayout.LayoutParams params;

    public GridImageAdapter(Context context, List<CommentGalleryListModel> list, int count, AdapterViewClickListener clickListener) {
        super(context, list);
        // 屏幕宽度减去item之间的间距(5dp)和额外的20dp，再除以每行item的数量
        int width =(ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 5*(count-1)+20))/count;
        params = new FrameLayout.LayoutParams(width,width);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position. The holder is attached as a tag but never
        // read back.
        ViewHolder holder = new ViewHolder();
        View view = View.inflate(getContext(), R.layout.comment_item_photo_layout, null);
        holder.imageView = ViewFinder.findView(view, R.id.iv_add_photo);
        holder.imageView.setLayoutParams(params);
        holder.delImageView = ViewFinder.findView(view, R.id.iv_delete_photo);
        view.setTag(holder);
        CommentGalleryListModel item = getList().get(position);
        if(item.getComment_big_img().equals("-1")){
            holder.imageView.setImageResource(R.drawable.base_gallery_add);
            holder.delImageView.setVisibility(View.GONE);
        }else{
            holder.delImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, item.getComment_big_img(), holder.imageView);
        }
        holder.delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the cell was built. The listener is expected
                // to change the list and call notifyDataSetChanged.
                clickListener.adapterViewClick(position, null);
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView delImageView;
    }
}
