/*
 * Shows one recorded network exchange as a scrollable list of single-line text rows for
 * inspection. onCreateView fills the list from the shared data's actualTrafficItem and
 * actualTrafficItemState. The rows show the status, request line, headers and body, then either
 * the response headers and body or the cached body when the state is 3. A search box scrolls to
 * the n-th row containing the typed text, with findIndex counting matches across "find next"
 * presses. A share button sends every row as an email body, and both back controls navigate back.
 */
package at.talrerix.ts.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.AbstractApiCache;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.internal.webservice.retrofit.TsInterceptingOkClient;
import at.talrerix.ts.api.core.internal.webservice.retrofit.TsJsonConverter;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.viewmodel.devsettings.DevTextItemData;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class TrafficMonitorDetailFragment extends TsFragment
{
    public RecyclerView recyclerView;
    public RecyclerAdapter adapter;
    /**
     * Zero-based number of the match to scroll to; reset to 0 when the search text changes and
     * when no further match exists.
     */
    public int findIndex;

    @Override
    public Fragment newInstance() {
        return new TrafficMonitorDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_traffic_monitor_detail, null);

        recyclerView = rootView.findViewById(R.id.traffic_detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // An adapter kept from an earlier view of this fragment instance is reused rather than
        // replaced.
        if (adapter == null)
        {
            adapter = new RecyclerAdapter();
        }
        recyclerView.setAdapter(adapter);

        setupListItems();

        setupBackStuff(rootView);

        setupShareStuff(rootView);

        setupTextSearch(rootView);

        return rootView;
    }

    public final void setupTextSearch(View rootView)
    {
        final EditText editText = rootView.findViewById(R.id.dev_settings_traffic_detail_edittext);

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit restarts the search at the first match.
                findIndex = 0;
                findText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        rootView.findViewById(R.id.dev_settings_traffic_detail_find_next_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each press moves to the next match; findText wraps back to 0 once the matches
                // run out.
                findIndex++;
                findText(editText.getText().toString());
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    /**
     * Matches case-insensitively against every row, counting matches until the findIndex-th one.
     * Example: rows "A foo", "B", "foo C", search "FOO", findIndex 1: row 0 matches as match 0,
     * and row 2 matches as match 1, so it scrolls to 2. With findIndex 2 there is no third match,
     * so findIndex resets and the list scrolls to the top. An empty search matches every row.
     */
    public void findText(String searchedText)
    {
        searchedText = searchedText.toLowerCase();
        ArrayList<RecyclerViewData> entries = adapter.getItems();
        int entriesFound = 0;
        for (int i = 0; i < entries.size(); i++)
        {
            // Every row added by this fragment is a DevTextItemData, which the cast relies on.
            DevTextItemData actualItem = (DevTextItemData) entries.get(i);
            if (actualItem.getText().toLowerCase().contains(searchedText))
            {
                if (findIndex == entriesFound)
                {
                    recyclerView.scrollToPosition(i);
                    return;
                }
                entriesFound++;
            }
        }
        findIndex = 0;
        recyclerView.scrollToPosition(0);
    }

    public final void setupShareStuff(View rootView)
    {
        rootView.findViewById(R.id.dev_settings_traffic_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each row becomes one line of the mail body, in list order.
                String emailToSend = "";
                for (RecyclerViewData viewData : adapter.getItems())
                {
                    DevTextItemData item = (DevTextItemData) viewData;
                    emailToSend += item.getText() + "\n";
                }
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","traffic-monitor@app.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, "Android traffic monitor logs");
                i.putExtra(Intent.EXTRA_TEXT, emailToSend);
                startActivity(Intent.createChooser(i, "Send email..."));
            }
        });
    }

    public final void setupBackStuff(View rootView)
    {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                NavigationBus.getInstance().navigateBack();
            }
        };
        rootView.findViewById(R.id.dev_settings_traffic_detail_back_icon).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.dev_settings_traffic_detail_back_text).setOnClickListener(onClickListener);
    }

    public final void setupListItems()
    {
        // actualTrafficItem must already be set in the shared data; the request is used without
        // null checks, while a null response is handled below.
        Request request = SharedDataBus.getInstance().getSharedData().actualTrafficItem.getRequest();
        Response response = SharedDataBus.getInstance().getSharedData().actualTrafficItem.getResponse();
        int state = SharedDataBus.getInstance().getSharedData().actualTrafficItemState;

        if (response != null)
            addHeaderText("Status: " + getStatusText(state) + " (" + response.getStatus() + ")", getStatusColor(state));
        else
            addHeaderText("Status: " + getStatusText(state), getStatusColor(state));

        addHeaderText("Request");
        addText(request.getMethod() + " " + request.getUrl());
        addHeaderText("Request Headers");
        for (Header header : request.getHeaders())
            addText(header.getName() + " : " + header.getValue());
        String body = null;

        if (request.getBody() instanceof TypedByteArray)
        {
            // Byte-array bodies are read through the JSON converter; other body types go through
            // bodyToString, and a failure there only prints the trace and leaves body null, which
            // skips the section.
            body = TsJsonConverter.getBodyText((TypedByteArray)request.getBody());
        }
        else
        {
            try { body = TsInterceptingOkClient.bodyToString(request);}
            catch (Exception e) { e.printStackTrace(); }
        }
        if (body != null)
        {
            addHeaderText("Request Body");
            // A body that is not a JSON object formats to "", so the section shows its header
            // followed by one empty row.
            addLongTextItem(getFormattedJson(body));
        }

        if (response != null && response.getHeaders() != null)
        {
            addHeaderText("Response Headers");
            for (Header header : response.getHeaders())
                addText(header.getName() + " : " + header.getValue());
        }

        // state 3: response was served from the cache
        if (state == 3)
        {
            AbstractApiCache apiCache = ApiCore.getCacheForApiCall(request.getUrl());
            if (apiCache != null)
            {
                addHeaderText("Cached response body");
                addLongTextItem(getFormattedJson(apiCache.getResponse()));
            }
        }
        else
        {
            if (response != null)
            {
                addText("Status code: " + String.valueOf(response.getStatus()));

                body = null;
                // Only byte-array response bodies are shown; any other body type produces no body
                // section.
                if (response.getBody() != null && response.getBody() instanceof TypedByteArray)
                    body = TsJsonConverter.getBodyText((TypedByteArray)response.getBody());
                if (body != null)
                {
                    addHeaderText("Response body");
                    addLongTextItem(getFormattedJson(body));
                }
            }
            else
            {
                // A null response gets an explicit placeholder so the list never ends without a
                // response section.
                addHeaderText("Response body");
                addText("Response is empty or null");
            }
        }
    }

    /**
     * Pretty-prints with two-space indentation; input that is not a JSON object, including a JSON
     * array, prints its stack trace and yields "".
     */
    public final String getFormattedJson(final String input)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(input);
            return (jsonObject.toString(2));
        }
        catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Header rows use a black background with white text, and the overload below takes the
     * background colour instead.
     */
    public final void addHeaderText(final String stringToAdd)
    {
        adapter.addItem(new DevTextItemData(stringToAdd, R.color.black, R.color.white));
    }

    public final void addHeaderText(final String stringToAdd, int bgColorID)
    {
        adapter.addItem(new DevTextItemData(stringToAdd, bgColorID, R.color.white));
    }

    /**
     * Splitting on newlines puts each body line in its own row, so search and scrolling can target
     * a single line.
     */
    public final void addLongTextItem(String stringToAdd)
    {
        String[] split = stringToAdd.split("\n");
        for (final String item : split)
            adapter.addItem(new DevTextItemData(item, R.color.white, R.color.black));
    }
    public final void addText(final String stringToAdd)
    {
        adapter.addItem(new DevTextItemData(stringToAdd, R.color.white, R.color.black));
    }

    /**
     * States 0 and 3 map to green, 2 to orange, and every other value, including 1, stays red.
     */
    public final int getStatusColor(int state)
    {
        int ret = android.R.color.holo_red_light;
        switch (state)
        {
            case 0:
            case 3:
                ret = android.R.color.holo_green_light;
                break;

            case 2:
                ret = android.R.color.holo_orange_light;
                break;

                default:

        }
        return ret;
    }

    /**
     * Values outside 0 to 3 are labelled "Unknown" rather than failing.
     */
    public final String getStatusText(int state)
    {
        String ret;
        switch (state)
        {
            case 3:
                ret = "Cached";
                break;
            case 1:
                ret = "Failed";
                break;
            case 0:
                ret = "OK";
                break;
            case 2:
                ret = "Pending";
                break;
            default:
                ret = "Unknown";
        }
        return ret;
    }
}
