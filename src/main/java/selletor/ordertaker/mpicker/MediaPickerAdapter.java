/*
 * Backs a grid of picked media files. setItems copies MediaItem entries into the adapter's list,
 * getView binds each row's thumbnail from its file path, toggleSelection flips an item's flag and
 * its row's mark in place, and getSelectedItems gathers the flagged items in list order. The
 * multi-select flag chooses, when a row is created, whether it shows a selection mark or a remove
 * button.
 */
package selletor.ordertaker.mpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import selletor.ordertaker.vishalstoremorbi.R;

@SuppressWarnings({"deprecation"})
public class MediaPickerAdapter extends BaseAdapter
{

    ImageLoader imageLoader;

    // The list object is the adapter's own, but the MediaItem objects in it are the caller's, so
    // toggling selection changes the caller's flags too.
    private ArrayList<MediaItem> items = new ArrayList<>();

    private LayoutInflater inflater;

    // Read when a row is first inflated, so set it before rows exist; rows already made keep their
    // controls.
    private boolean multiSelect;

    private View.OnClickListener removeListener;


    public MediaPickerAdapter(Context context, ImageLoader imageLoader, View.OnClickListener removeListener)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.imageLoader = imageLoader;

        this.removeListener = removeListener;
    }

    public void setItems(ArrayList<MediaItem> items)
    {
        // A null argument makes addAll throw after clear has run, so the grid refreshes empty.
        try {
            this.items.clear();

            this.items.addAll(items);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }

    // The view must be a row from getView, tagged with a ViewHolder. Only that row's mark is
    // redrawn.
    public void toggleSelection(View view, int position)
    {
        if (items.get(position).selected)
        {
            items.get(position).selected = false;
        }
        else
        {
            items.get(position).selected = true;
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        holder.selectedMark.setSelected(items.get(position).selected);
    }

    @Override
    public MediaItem getItem(int position)
    {
        return items.get(position);
    }

    // Returns a new list, which is empty when nothing is flagged.
    public ArrayList<MediaItem> getSelectedItems()
    {
        ArrayList<MediaItem> selectedItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).selected)
            {
                selectedItems.add(items.get(i));
            }
        }

        return selectedItems;
    }

    public void setMultiSelect(boolean value)
    {
        multiSelect = value;
    }

    public int getCount()
    {

        return items.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        final ViewHolder holder;

        View view = convertView;

        if (view == null)
        {
            view = inflater.inflate(R.layout.gallery_item, null);

            holder = new ViewHolder();

            holder.thumbnail = view.findViewById(R.id.imgQueue);

            holder.selectedMark = view.findViewById(R.id.imgQueueMultiSelected);

            holder.removeButton = view.findViewById(R.id.imgQueueRemove);

            holder.removeButton.setOnClickListener(removeListener);

            if (multiSelect)
            {
                holder.selectedMark.setVisibility(View.VISIBLE);

                holder.removeButton.setVisibility(View.GONE);
            } else
            {
                holder.selectedMark.setVisibility(View.GONE);

                // Without a remove listener, the button keeps the visibility the layout gives it.
                if (removeListener != null)
                {
                    holder.removeButton.setVisibility(View.VISIBLE);
                }
            }

            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }

        // Tags are rewritten on every bind because recycled rows move to other items. A remove
        // listener reads the tag to find which item was tapped.
        holder.thumbnail.setTag(position);
        holder.removeButton.setTag(position);
        try {
            imageLoader.displayImage("file://" + items.get(position).path, holder.thumbnail,
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                            holder.thumbnail.setImageResource(R.drawable.no_media);

                            super.onLoadingStarted(imageUri, view);
                        }
                    });

            if (multiSelect)
            {
                holder.selectedMark.setSelected(items.get(position).selected);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return view;
    }

    public class ViewHolder
    {
        ImageView thumbnail;

        ImageView selectedMark;

        ImageView removeButton;
    }
}
