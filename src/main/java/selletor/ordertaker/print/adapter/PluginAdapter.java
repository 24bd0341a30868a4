/*
 * Lists print plugins from a fixed array, showing each one's name, maker, icon, status background
 * and an enabled or disabled label.
 */
package selletor.ordertaker.print.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import selletor.ordertaker.print.model.PrintPlugin;
import selletor.ordertaker.vishalstoremorbi.R;

public class PluginAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    PrintPlugin[] plugins;


    /**
     * The array is kept by reference and must not be null, since getCount reads its length.
     */
    public PluginAdapter(Context context, PrintPlugin[] plugins) {
        this.plugins = plugins;

        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return plugins.length;
    }

    @Override
    public Object getItem(int i) {
        return plugins[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call, and the recycled view passed in is ignored.
        view = inflater.inflate(R.layout.print_item_print_plugin_service, null);


        ((TextView) view.findViewById(R.id.plugin_name)).setText(plugins[i].getName());
        ((TextView) view.findViewById(R.id.plugin_maker_name)).setText(plugins[i].getMakerName());
        ((ImageView) view.findViewById(R.id.print_service_plugin_id)).setBackgroundResource(plugins[i].getIconResId());
        TextView plugin_state = view.findViewById(R.id.plugin_state);
        plugin_state.setBackgroundResource(plugins[i].getStatusBackgroundResId());

        // Only DISABLED and READY set a label. Any other status keeps the layout's text, while the
        // status background above is still applied.
        if(plugins[i].getStatus().equals(PrintPlugin.Status.DISABLED)){
            plugin_state.setText(R.string.disabled);
        }else if(plugins[i].getStatus().equals(PrintPlugin.Status.READY)){
            plugin_state.setText(R.string.enabled);
        }
        return view;


    }
}
