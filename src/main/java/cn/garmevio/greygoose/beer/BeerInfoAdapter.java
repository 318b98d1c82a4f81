/*
 * Shows BeerInfoData rows as an image, a title and a content text, reusing row views through a
 * Holder kept in each view's tag. Images come from an AsyncLoadImageService set to round corners
 * and to sample to the screen width less 40dp. A cached bitmap is shown at once; otherwise a
 * loading drawable is shown until the callback finds the row's ImageView by its tag.
 */
package cn.garmevio.greygoose.beer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.greygoose.R;

import java.util.List;

public class BeerInfoAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<BeerInfoData> beerInfoData;
    private int width;
    private ListView listView;
    private AsyncLoadImageService asyImageDown;

    public BeerInfoAdapter(Context context, List<BeerInfoData> beerInfoData, ListView listView) {
        this.context = context;
        this.beerInfoData = beerInfoData;
        this.listView = listView;
        // The context must be a PartyBeerInfoActivity, or these casts fail.
        this.layoutInflater = ((PartyBeerInfoActivity) context).getLayoutInflater();
        width = ((PartyBeerInfoActivity) context).getWindowManager().getDefaultDisplay().getWidth();  
        // Example: a 720px wide screen at density 2 gives 720 - 80 = 640 as the requested width.
        int requestWidth = width - dip2px(context, 40);
        asyImageDown = new AsyncLoadImageService(context, true, requestWidth);
    }
    
    @Override
    public int getCount() {
        return beerInfoData.size();
    }

    @Override
    public Object getItem(int position) {
        return beerInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.beer_list_item, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.beer_info_imageView);
            holder.title = (TextView)convertView.findViewById(R.id.beer_info_title);
            holder.content = (TextView)convertView.findViewById(R.id.beer_info_content);
            holder.bottom = (LinearLayout)convertView.findViewById(R.id.beer_info_bottom);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        // The bottom block is shown only under the last row. It is reset on every call because a
        // recycled view may have been the last row before.
        if(position == beerInfoData.size()-1){
            holder.bottom.setVisibility(View.VISIBLE);
        }else{
            holder.bottom.setVisibility(View.GONE);
        }
        String imageUrl = beerInfoData.get(position).getImage();
        // The tag lets the async callback find the row's ImageView if it is still shown
        final String imageTag = imageUrl+position;
        // A recycled ImageView gets a new tag here, so a late callback for its earlier position
        // finds no view with the old tag and draws nothing.
        holder.imageView.setTag(imageTag);
        if (imageUrl != null && !"".equals(imageUrl)) {
            holder.imageView.setVisibility(View.VISIBLE);
            Bitmap cacheBitmap = asyImageDown.loadBitmap(imageUrl, new AsyncLoadImageService.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                    ImageView iv = (ImageView) listView.findViewWithTag(imageTag);
                    // imageBitmap is null when the load failed, and the placeholder then stays.
                    if(iv != null && imageBitmap != null){
                        iv.setImageBitmap(imageBitmap);
                    }
                }
            });
            if (cacheBitmap != null) {
                holder.imageView.setImageBitmap(cacheBitmap);
            } else {
                // The placeholder also replaces any bitmap left from the row this view showed
                // before.
                holder.imageView.setImageResource(R.drawable.loading120x120_other);
            }
        }else{
            // Rows with a null or empty URL hide the image; their tag is still set, built from the
            // string "null" when the URL is null.
            holder.imageView.setVisibility(View.GONE);
        }
        holder.title.setText(beerInfoData.get(position).getTitle());
        holder.content.setText(beerInfoData.get(position).getContent());
        return convertView;
    }
    private class Holder{
        ImageView imageView;
        TextView title;
        TextView content;
        LinearLayout bottom;
    }
    private int dip2px(Context context, float dipValue) {
        // Example: 40dip at density 1.5 gives 60.5, truncated to 60; the +0.5 rounds to the
        // nearest pixel.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
