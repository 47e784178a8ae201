/*
 * Shows image folders (buckets) in a RecyclerView; each row has the folder name in small bold text
 * and a thumbnail decoded from the bucket's path. decodeFile produces the thumbnails, downsampling
 * by the largest power of two that keeps both sides at least 100 pixels, and not at all for small
 * images. Tapping a row passes the bucket id and name to the ImageSelect listener.
 */
package mate.bluetoothprint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.imageprocessing.Bucket;
import mate.bluetoothprint.imageprocessing.ImageSelect;
import mate.bluetoothprint.imageprocessing.imageloader.ImageLoader;

public class ImagesFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final ImageLoader imageLoader;
    Context context;
    Activity activity;
    ArrayList<Bucket> list;
    private final ImageSelect imageSelect;

    public ImagesFolderAdapter(Context context, Activity activity, ArrayList<Bucket> list, ImageSelect imageSelect) {
        imageLoader = new ImageLoader(activity);
        this.context = context;
        this.activity = activity;
        this.imageSelect = imageSelect;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folderitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            final Bucket item = list.get(position);
            final String bucket = item.getBucket();
            final String path = item.getPath();



            final ItemViewHolder vItem = (ItemViewHolder) holder;

            // The folder name is HTML-escaped before it is wrapped in tags, so characters such as
            // < or & in a name show literally instead of being parsed as markup.
            vItem.txtImageTitle.setText(Html.fromHtml("<small><b>"+TextUtils.htmlEncode(bucket)+"</b></small></font>"));
            Log.v("IMGFLDR", path);

            // Decoding is posted to the image view's message queue, so it runs on the UI thread
            // after the current bind returns rather than inside it.
            vItem.imgView.post(new Runnable() {
                public void run() {
                    vItem.imgView.setImageBitmap(decodeFile(new File(path)));
                }
            });




            vItem.rloutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from getBucketId while the displayed name is getBucket; both
                    // are passed to folderSelected.
                    if(imageSelect != null)
                    {
                        String id = item.getBucketId();
                        imageSelect.folderSelected(id, bucket);
                    }
                }
            });


        }



    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes the
     * pixels with the chosen inSampleSize. Returns null if the file cannot be opened or read,
     * which leaves the thumbnail empty.
     */
    private Bitmap decodeFile(File f){
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.

            // Set width/height of recreated image
            final int REQUIRED_SIZE=100;

            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            // Halves both sides while each half is still at least 100. For a 1000x800 image the
            // sides go to 500x400, then 250x200, then 125x100 with scale 8; the next half would be
            // 62, so the loop stops and the image decodes at about 125x100. An image with either
            // side under 200 keeps scale 1.
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE) {
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //decode with current scale values
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2=new FileInputStream(f);
            Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgView;
        private TextView txtImageTitle;
        private RelativeLayout rloutParent;

        private ItemViewHolder(View v) {
            super(v);
            imgView = (ImageView) v.findViewById(R.id.imgView);
            txtImageTitle = (TextView) v.findViewById(R.id.txtImageTitle);
            rloutParent = (RelativeLayout) v.findViewById(R.id.rloutParent);

        }
    }

}
