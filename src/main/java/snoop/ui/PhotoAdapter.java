/*
 * List adapter showing one row per photo path, with a thumbnail, a delete button and a reason and
 * date read from the photo's record. Thumbnails go through the activity's shared ImageLoader: a
 * memory-cache hit is posted straight to its callback handler, otherwise a LoadTask is queued and
 * the loader's main handler is signalled. The record is parsed as a source name and a millisecond
 * timestamp joined by "@", followed by one trailing character.
 */
package snoop.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoActivity;

import app.config.AppUtils;
import app.ui.click2.DebouncedClickListener;
import debug.DebugLog;
import app.weltetec.MessageHandler;
import app.imagecache.ImageLoader;
import app.imagecache.ImageRequest;
import tasks.LoadTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PhotoAdapter extends BaseAdapter {
    public final List<String> paths;
    public final PhotoActivity activity;

    public PhotoAdapter(PhotoActivity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows, so the list never asks for an item.
        return paths != null ? this.paths.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return this.paths.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Positions double as ids, so an id follows the row slot, not the path.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View itemView;
        String str = this.paths.get(i);
        DebugLog.log("path:", str, "PhotoActivity");
        // Child views are looked up once per inflated row and kept in a PhotoViewHolder tag, which
        // recycled rows reuse.
        if (view == null) {
            itemView = this.activity.getLayoutInflater().inflate(R.layout.snoop_camera_photo_list, null);
            PhotoViewHolder viewHolder = new PhotoViewHolder();
            ImageView imagePhoto = itemView.findViewById(R.id.iv_snoop_photo);
            viewHolder.photoView = imagePhoto;
            ImageView deletePhoto = itemView.findViewById(R.id.iv_snoop_photo_delete);
            viewHolder.deleteView = deletePhoto;
            TextView tvReason = itemView.findViewById(R.id.tv_snoop_reason);
            viewHolder.reasonView = tvReason;
            TextView tvTime = itemView.findViewById(R.id.tv_snoop_date);
            viewHolder.dateView = tvTime;
            itemView.setTag(viewHolder);
        } else {
            itemView = view;
        }
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) itemView.getTag();
        ImageView deleteButton = photoViewHolder.deleteView;
        // The listener is rebound on every call so a recycled row acts on the path it now shows.
        PhotoClickAction clickAction = new PhotoClickAction(this, str);
        deleteButton.setOnClickListener(new DebouncedClickListener(clickAction));
        ImageView photoView = photoViewHolder.photoView;
        // A fixed drawable is set before loading so a recycled row does not keep showing its old
        // photo meanwhile.
        photoView.setImageResource(2131231724);
        ImageLoader imageLoader = this.activity.imageLoader;
        photoView.setTag(str);
        // The callback handler is created lazily on the first bind.
        if (imageLoader.callback == null) {
            imageLoader.callback = new MessageHandler(imageLoader, 15);
        }
        // A null memory cache counts as a miss.
        Bitmap localImage = imageLoader.memoryCache != null ? (Bitmap) imageLoader.memoryCache.get(str) : null;

        if (localImage != null) {
            // send message directly
            Message message = Message.obtain();
            ImageRequest request = new ImageRequest();
            request.key = str;
            request.imageView = photoView;
            request.bitmap = localImage;
            message.obj = request;
            imageLoader.callback.sendMessage(message);
        } else {
            LoadTask task = new LoadTask(18, imageLoader, str, photoView);
            imageLoader.pendingTasks.add(task);
            try {
                // If the loader's main handler does not exist yet, this blocks on queueSignal
                // until it is released; an interrupt is only logged.
                if (imageLoader.mainHandler == null) {
                    imageLoader.queueSignal.acquire();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            imageLoader.mainHandler.sendEmptyMessage(imageLoader.maxLoadCount);
        }

        try {
            // Example: "SystemLock@5000!" loses its last character, splits into "SystemLock" and
            // "5000", and shows the system-lock text with 5000 ms after the epoch formatted in the
            // device time zone.
            String content = PhotoActivity.readSnoopRecord(this.activity, str);
            if (!TextUtils.isEmpty(content) && content.length() > 1) {
                String[] names = content.substring(0, content.length() - 1).split("@");
                // The sources LDP, UniProtection and SystemLock map to fixed strings; any other
                // value, empty included, goes to AppUtils.getAppName and is shown after the unlock
                // string.
                if (TextUtils.isEmpty(names[0]) || !"LDP".equals(names[0])) {
                    if (TextUtils.isEmpty(names[0]) || !"UniProtection".equals(names[0])) {
                        if (TextUtils.isEmpty(names[0]) || !"SystemLock".equals(names[0])) {
                            String name = AppUtils.getAppName(names[0]);
                            PhotoActivity photoActivity = this.activity;
                            photoViewHolder.reasonView.setText(photoActivity.getResources().getString(R.string.unlock) + " " + name);
                        } else {
                            photoViewHolder.reasonView.setText(R.string.snoop_camera_system_lock);
                        }
                    } else {
                        photoViewHolder.reasonView.setText(R.string.uninstall_protection);
                    }
                } else {
                    photoViewHolder.reasonView.setText(R.string.antitheft_title);
                }

                com.google.gson.internal.n_2.D();
                // names[1] must exist and parse as a long; only IOException is caught below.
                String time = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(names[1])));

                photoViewHolder.dateView.setText(time);
            }
        } catch (IOException e) {
            // A read error is only logged; the thumbnail and delete button are already bound.
            e.printStackTrace();
        }

        return itemView;
    }

}
