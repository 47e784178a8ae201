package mate.bluetoothprint.imageprocessing;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.adapters.ImagesFolderAdapter;
import mate.bluetoothprint.adapters.SortingAdapter;

/**
 * The gallery the template editor's image entry opens: the device's image folders (Bucket, through
 * ImagesFolderAdapter), then the images of the folder picked, in the order chosen through
 * SortingAdapter. A picked image goes to ImageSelectActivity (selected_file_path) as a new image
 * entry of the template listid; its result goes back to the template editor.
 */
public class ImagesGallery extends AppCompatActivity implements ImageSelect {
    // Sort choices by position: name, date, size, each ascending then descending.
    static final String[] sortColumns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
    static final int[] sortNames = {R.string.name, R.string.date, R.string.size};
    int sorting = 3;
    String bucketId, bucketName;
    RecyclerView listFolders, listImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imagesgallary);
        listFolders = findViewById(R.id.listFolders);
        listImages = findViewById(R.id.listImages);
        listFolders.setLayoutManager(new GridLayoutManager(this, 3));
        listImages.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.sorting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            showFolders();
        else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) showFolders();
    }

    /**
     * The device's images (path, folder id, folder name), of one folder when bucketId is given,
     * in the chosen order.
     */
    private ArrayList<String[]> images(String bucketId) {
        ArrayList<String[]> images = new ArrayList<>();
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?",
                bucketId == null ? null : new String[]{bucketId}, sortColumns[sorting / 2] + (sorting % 2 == 0 ? " ASC" : " DESC"));
        while (c != null && c.moveToNext()) images.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        if (c != null) c.close();
        return images;
    }

    private void showFolders() {
        bucketId = null;
        ArrayList<Bucket> buckets = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (String[] image : images(null)) {
            if (ids.contains(image[1])) continue;
            ids.add(image[1]);
            buckets.add(new Bucket(image[2], image[0], image[1]));
        }
        listFolders.setAdapter(new ImagesFolderAdapter(this, this, buckets, this));
        listFolders.setVisibility(View.VISIBLE);
        listImages.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.selectimage);
    }

    @Override
    public void folderSelected(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        listImages.setAdapter(new ImagesAdapter(images(bucketId)));
        listImages.setVisibility(View.VISIBLE);
        listFolders.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(bucketName);
    }

    @Override
    public void sortingSelected(int position) {
        sorting = position;
        if (bucketId == null) showFolders();
        else folderSelected(bucketId, bucketName);
    }

    private void sortDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bprint_mymenu);
        ((TextView) dialog.findViewById(R.id.txtMenuTitle)).setText(R.string.sort_by);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ArrayList<String> choices = new ArrayList<>();
        for (int name : sortNames) {
            choices.add(getString(name) + " (" + getString(R.string.ascending) + ")");
            choices.add(getString(name) + " (" + getString(R.string.descending) + ")");
        }
        ((ListView) dialog.findViewById(R.id.menuListView)).setAdapter(new SortingAdapter(this, this, choices, sorting, dialog));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (bucketId != null) showFolders();
        else super.onBackPressed();
    }

    private void imagePicked(String path) {
        startActivity(new Intent(this, ImageSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .putExtra("listid", getIntent().getLongExtra("listid", -1)).putExtra("img_select_category", 0).putExtra("selected_file_path", path));
        finish();
    }

    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ArrayList<String[]> images;

        ImagesAdapter(ArrayList<String[]> images) {
            this.images = images;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imageitem, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String path = images.get(position)[0];
            // a thumbnail about 200 px across
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
            options.inJustDecodeBounds = false;
            ((ImageView) holder.itemView.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePicked(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
