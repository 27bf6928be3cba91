/*
 * Backs a grid of downloaded hair packages. Each cell shows a thumbnail loaded through Universal
 * Image Loader, the package name and a "use" button. Tapping the button returns the package's
 * content id to whoever started the host activity, then finishes the host. updateDate replaces the
 * whole list, and a null list is ignored. Cells are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.ralvaro.magic_hair.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaro.magic_hair.api.HairPackage;
import com.evnenor.phone.customer.aewagb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HairDownloadedAdapter extends BaseAdapter {

    /**
     * Host activity; the button sets a result on it and finishes it.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;
    private List<HairPackage> hairPackages;

    public HairDownloadedAdapter(Activity context) {
        this.mContext = context;
        hairPackages = new ArrayList<HairPackage>();
        mInflater = LayoutInflater.from(mContext);
        // Images are cached in memory and on disk, and a small placeholder shows for a failed load
        // or an empty URI. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. IN_SAMPLE_INT
        // downscales by whole-number factors while decoding.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .showImageOnFail(R.drawable.img_moren_picture_small)
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws the grid.
     */
    public void updateDate(List<HairPackage> hairPackages) {
        if (hairPackages == null) {
            return;
        }
        this.hairPackages = hairPackages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hairPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return hairPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A new cell is inflated and its views looked up only once; recycled cells reuse the
        // holder from the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.hair_gridview_item_hairpackage, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
            holder.operate_button = (TextView) view.findViewById(R.id.operate_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final HairPackage hairPackage = hairPackages.get(position);
        ImageLoader.getInstance().displayImage(hairPackage.getPicAddress(), holder.iv_head, mOptions);
        // Text, clickability and background are set on every bind, so a recycled cell always shows
        // the "use" state.
        holder.operate_button.setText("使用");
        holder.operate_button.setClickable(true);
        holder.operate_button.setBackgroundResource(R.drawable.hair_use_button_selecter);
        holder.tv_name.setText(hairPackage.getName());

        // A new listener replaces the recycled cell's old one and captures this position's
        // package, so a tap acts on the item currently shown.
        holder.operate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                // The caller must read the content id under the "packageId" key.
                mIntent.putExtra("packageId", hairPackage.getContentId());
                mContext.setResult(Activity.RESULT_OK, mIntent);
                mContext.finish();
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView iv_head;
        ImageView iv_mark;
        TextView tv_name;
        TextView operate_button;
    }

}
