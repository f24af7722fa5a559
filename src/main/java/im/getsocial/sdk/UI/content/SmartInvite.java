/*
 * Shows a list of invite plugins and sends an invite through the one the user taps. The plugin
 * list is fetched once in the constructor and drives both the adapter rows and the click handler
 * by position. A tap looks up the plugin's provider and builds the invite from the subject, text,
 * referral data and source given to the constructor. The loading indicator is cleared by a fixed 3
 * second timer, not by the result of the send.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.InviteRow;
import im.getsocial.sdk.plugins.InvitePlugin;
import im.getsocial.sdk.plugins.PluginManager;
import im.getsocial.sdk.plugins.utils.InviteBuilder;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.strings.Localisation;

import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class SmartInvite extends ContentView
{
    /**
     * Plugins in row order; adapter positions index straight into this list, so row n always maps
     * to plugin n.
     */
    private List<InvitePlugin> invitePlugins;
    
    /**
     * Read once at construction; it supplies the alternating row colours.
     */
    private Configuration configuration = GetSocial.getInstance().getConfiguration();

    public SmartInvite(final Context context, final String subject, final String text, final String image, final Map<String, String> referral, final PluginUtils.Source source)
    {
        super(context);
        setTitle(Localisation.getStrings().InviteFriends);

        invitePlugins = PluginManager.getInstance().getPluginsForType(getContext(), InvitePlugin.class);

        final ListView listView = new ListView(getContext());
        listView.setAdapter(new InviteListAdapter());
        listView.setDividerHeight(0);
        // A transparent cache colour hint lets the list background show while scrolling.
        listView.setCacheColorHint(0x00000000);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                setLoading(true);

                // The row position picks the plugin, and PluginManager turns that plugin into the
                // provider name the builder needs.
                String provider = PluginManager.getInstance().getProviderForPlugin(invitePlugins.get(position));

                InviteBuilder.construct(context, provider)
                             .setSubject(subject)
                             .setText(text)
                             .setReferralData(referral)
                             .setSource(source)
                             .send();

                // Loading is cleared after 3000 ms whatever happens to the send, so a slow or
                // failed invite gives no other feedback here.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setLoading(false);
                    }
                }, 3000);
            }
        });

        addView(listView);
    }

    private class InviteListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return invitePlugins.size();
        }

        @Override
        public Object getItem(int position)
        {
            return invitePlugins.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            InvitePlugin invitePlugin = invitePlugins.get(position);

            InviteRow inviteRow = null;

            // ListView hands back recycled rows; the cast holds because this adapter only ever
            // creates InviteRow views.
            if (convertView == null)
            {
                inviteRow = new InviteRow(parent.getContext());
            }
            else
            {
                inviteRow = (InviteRow)convertView;
            }

            inviteRow.setTitle(invitePlugin.getTitle());
            // Position 0 is the first row, so it takes "listItemOdd", position 1 "listItemEven",
            // and so on alternately.
            inviteRow.setBackgroundColor(position % 2 == 0 ? configuration.getColor("listItemOdd") : configuration.getColor("listItemEven"));
            inviteRow.setImageUrl(invitePlugin.getImageUrl());

            return inviteRow;
        }
    }
}
