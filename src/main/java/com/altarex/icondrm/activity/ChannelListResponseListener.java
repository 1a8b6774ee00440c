/*
 * Handles the Volley response that carries a PlayChannelActivity's channel catalogue. It parses a
 * JSON array of categories, each with a cat name and a catlist of channels. Every channel is added
 * to the activity's three static channel lists, and every category to its static category list.
 * The channel lists are then sorted by number, and the code either plays the first or the
 * requested channel or shows the unsubscribed panel. Last, it builds the recycler and list
 * adapters over channelItems. Nothing here clears the static lists, so a repeated response adds
 * every entry again.
 */
package com.altarex.icondrm.activity;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ChannelListAdapter;
import app.adapter.ChannelRecyclerAdapter;
import app.dto.ChannelInfo;
import app.dto.ResultHolder;
import app.network.ApiClient;

import com.android.volley.Response;

import java.util.Collections;

import org.json.JSONArray;

public final class ChannelListResponseListener implements Response.Listener<String> {
    public final PlayChannelActivity playActivity;

    public ChannelListResponseListener(PlayChannelActivity activity) {
        this.playActivity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // The parsed array is stored on the activity as categoryArray, replacing any earlier
            // one.
            playActivity.categoryArray = new JSONArray(response);
            if (playActivity.categoryArray.length() != 0) {
                for (int i = 0; i < playActivity.categoryArray.length(); i++) {
                    // getJSONArray throws when a category has no catlist, which sends the whole
                    // response to the catch block; channels already added earlier in the loop stay
                    // in the lists.
                    JSONArray channelArray = playActivity.categoryArray.getJSONObject(i).getJSONArray("catlist");

                    // Loading Channel Array

                    if (channelArray.length() != 0) {
                        for (int j = 0; j < channelArray.length(); j++) {
                            playActivity.currentChannel = new ChannelInfo();
                            playActivity.currentChannel.number = channelArray.getJSONObject(j).getString("chno");
                            playActivity.currentChannel.name = channelArray.getJSONObject(j).getString("chname");
                            playActivity.currentChannel.uri = channelArray.getJSONObject(j).getString("churi");
                            playActivity.currentChannel.genre = channelArray.getJSONObject(j).getString("chgenre");
                            playActivity.currentChannel.status = channelArray.getJSONObject(j).getString("chtype");
                            playActivity.currentChannel.status = channelArray.getJSONObject(j).getString("chstatus");
                            // One ChannelInfo object is shared by all three lists, so a change to
                            // its fields shows in each of them.
                            PlayChannelActivity.selectedChannels.add(playActivity.currentChannel);
                            PlayChannelActivity.channelItems.add(playActivity.currentChannel);
                            PlayChannelActivity.searchChannels.add(playActivity.currentChannel);
                        }
                    }

                    /*
                        Loading Category Arrays
                     */
                    PlayChannelActivity.category = new ResultHolder();
                    // A category is added even when its catlist is empty, so the category list can
                    // hold entries with no channels.
                    PlayChannelActivity.category.value = playActivity.categoryArray.getJSONObject(i).getString("cat");
                    PlayChannelActivity.categories.add(PlayChannelActivity.category);
                }
            }
            // All three lists receive the same objects in the same order and Collections.sort is
            // stable. So when they start empty, they end in the same order, and an index into
            // selectedChannels matches channelItems, which backs both adapters.
            Collections.sort(PlayChannelActivity.selectedChannels, new PlayChannelActivity.ChannelNumberComparator());
            Collections.sort(PlayChannelActivity.channelItems, new PlayChannelActivity.ChannelNumberComparator());
            Collections.sort(PlayChannelActivity.searchChannels, new PlayChannelActivity.ChannelNumberComparator());
            if (PlayChannelActivity.selectedChannels.size() != 0) {
                // Defaults to the first channel by number; the search below may change it.
                playActivity.channelIndex = 0;
                // Display Selected Channel Informations
                if (!PlayChannelActivity.selectedChannels.get(0).status.equalsIgnoreCase("0")) {
                    playActivity.unsubscribeLayout.setVisibility(View.GONE);
                    playActivity.channelNoView.setText(PlayChannelActivity.selectedChannels.get(playActivity.channelIndex).number);
                    playActivity.channelNameView.setText(PlayChannelActivity.selectedChannels.get(playActivity.channelIndex).name);
                    // A channelNumber of "0" means no channel was requested; any other value is
                    // the number to open.
                    if (!ApiClient.channelNumber.equals("0")) {
                        if (PlayChannelActivity.selectedChannels.size() != 0) {
                            // Set before the search so that the first channel plays when the
                            // requested number is not found.
                            playActivity.streamUrl = playActivity.baseUrl + PlayChannelActivity.selectedChannels.get(playActivity.channelIndex).uri;
                            int loop = 0;
                            // Linear search by number, ignoring case. On a match, loop is set to
                            // the size, so the increment after it ends the loop at the first hit.
                            // For example, with 5 channels and a match at index 2, loop becomes 5,
                            // then 6, and stops.
                            while (loop < PlayChannelActivity.selectedChannels.size()) {
                                if (ApiClient.channelNumber.equalsIgnoreCase(PlayChannelActivity.selectedChannels.get(loop).number)) {
                                    playActivity.channelNoView.setText(PlayChannelActivity.selectedChannels.get(loop).number);
                                    playActivity.channelNameView.setText(PlayChannelActivity.selectedChannels.get(loop).name);
                                    playActivity.streamUrl = playActivity.baseUrl + PlayChannelActivity.selectedChannels.get(loop).uri;
                                    // A view log is sent only for a matched request; the default
                                    // path below sends none.
                                    playActivity.sendViewLog(PlayChannelActivity.selectedChannels.get(loop).number, PlayChannelActivity.selectedChannels.get(loop).name);
                                    playActivity.channelIndex = loop;
                                    loop = PlayChannelActivity.selectedChannels.size();
                                }
                                loop++;
                            }
                            // Reset to "0" so a request is served once and a later response plays
                            // the first channel.
                            ApiClient.channelNumber = "0";
                            // Selects the chosen row in the list, or row 0 when nothing matched.
                            playActivity.channelList.setSelection(playActivity.channelIndex);
                            playActivity.playChannel(playActivity.streamUrl);
                        }
                    } else {
                        playActivity.streamUrl = playActivity.baseUrl + PlayChannelActivity.selectedChannels.get(playActivity.channelIndex).uri;
                        playActivity.playChannel(playActivity.streamUrl);
                    }
                } else {
                    playActivity.releasePlayer();
                    playActivity.unsubscribeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty channel list after parsing is shown as an expired package. lconame and
                // lcomobile come from the activity's prefs and are empty when missing.
                String unsubtitle = "Dear " + playActivity.username + " Your Package Expired";
                String unsubcontact = "Contact Your " + playActivity.prefs.getString("lconame", "") + " " + playActivity.prefs.getString("lcomobile", "");
                playActivity.unsubTitleView.setText(unsubtitle);
                playActivity.unsubMessageView.setText(unsubcontact);
                playActivity.unsubscribeLayout.setVisibility(View.VISIBLE);
            }
            // Both adapters are built over channelItems even when it is empty, so the widgets
            // always get an adapter on this path.
            playActivity.channelAdapter = new ChannelRecyclerAdapter(PlayChannelActivity.channelItems);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(playActivity);
            playActivity.channelRecycler.setLayoutManager(mLayoutManager);
            playActivity.channelRecycler.setItemAnimator(new DefaultItemAnimator());
            playActivity.channelRecycler.setAdapter(playActivity.channelAdapter);

            playActivity.channelListAdapter = new ChannelListAdapter(playActivity, PlayChannelActivity.channelItems);
            playActivity.channelList.setAdapter(playActivity.channelListAdapter);
        } catch (Exception e) {
            // Any parse or lookup failure shows the same expired-package text; no adapters are set
            // on this path.
            String unsubtitle = "Dear " + playActivity.username + " Your Package Expired";
            String unsubcontact = "Contact Your " + playActivity.prefs.getString("lconame", "") + " " + playActivity.prefs.getString("lcomobile", "");
            playActivity.unsubTitleView.setText(unsubtitle);
            playActivity.unsubMessageView.setText(unsubcontact);
            playActivity.unsubscribeLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        // Outside the try, so the loading dialog is dismissed after success and failure alike.
        playActivity.loadingDialog.dismiss();
    }
}
