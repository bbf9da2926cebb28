/*
 * Runs a server search on every edit of the text box and fills a list, drawn by AdapterListRing,
 * with the matching ringtones. The query runs on a background task through HttpRequest with its
 * cache on, and each result is marked online so that playing and setting it use the server
 * storage. Results are shown only if the box still holds the same key when the task ends, so an
 * answer arriving late cannot overwrite a newer search. The initial key comes from MainActivity
 * when the view is built.
 */
package com.cytetra.ringtones.popular_free.fragment;

import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.*;
import android.text.*;
import android.view.*;
import android.widget.EditText;

import com.cytetra.ringtones.popular_free.*;
import com.cytetra.ringtones.popular_free.adapter.AdapterListRing;
import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.cytetra.ringtones.popular_free.request.*;
import com.google.gson.Gson;

import java.util.*;

public class FragmentSearch extends Fragment {
    private EditText edtSearch;
    private AdapterListRing adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        MainActivity activity = (MainActivity) getActivity();
        RecyclerView listSearch = view.findViewById(R.id.lv_search);
        listSearch.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AdapterListRing(activity, new ArrayList<Ringtone>(), listSearch);
        listSearch.setAdapter(adapter);
        edtSearch = view.findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the key is trimmed, keys that differ only by surrounding spaces build
                // the same URL and so reuse the same cached answer.
                search(s.toString().trim());
            }
        });
        // Setting the text here fires afterTextChanged, so a key handed over by the activity
        // starts its search right away.
        setKeySearch(activity.getKeySearch());
        return view;
    }

    public String getKeySearch() {
        return edtSearch.getText().toString();
    }

    public void setKeySearch(String key) {
        edtSearch.setText(key);
    }

    private void search(final String key) {
        // An empty key clears the list without sending a request.
        if (key.isEmpty()) {
            adapter.setListRing(new ArrayList<Ringtone>());
            return;
        }
        new AsyncTask<Void, Void, List<Ringtone>>() {
            @Override
            protected List<Ringtone> doInBackground(Void... params) {
                List<Ringtone> found = new ArrayList<>();
                try {
                    String answer = HttpRequest.sendGet(URLBuilder.getInstance().search(key).url(), true);
                    for (Ringtone ring : new Gson().fromJson(answer, Ringtone[].class)) {
                        found.add(ring.isOnline(true));
                    }
                } catch (Exception e) {
                    Utils.LOG(e, "Search", key);
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<Ringtone> found) {
                // Typing "ra" and then "rain" starts two tasks; if the "ra" answer arrives last,
                // the box holds "rain", so that answer is dropped.
                if (key.equals(getKeySearch().trim())) {
                    adapter.setListRing(found);
                }
            }
        }.execute();
    }
}
