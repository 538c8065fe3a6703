/*
 * Shows search results as a grid of RecommendedItem entries and opens the detail screen for a
 * tapped item. newInstance puts the query text and first list into the arguments. onAttach stores
 * the Context, and onCreateView copies the argument list into items, wraps that same list in the
 * adapter and picks the column count. Stopping a scroll at the last item asks a hosting
 * SearchActivity for the next page, and updateData replaces the shown list with whatever it is
 * given.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.onlinevideo.VideoDetailActivity;
import com.ralsadex.tcast.onlinevideo.search.SearchActivity;
import com.ralsadex.tcast.onlinevideo.stream.MyRecyclerViewAdapter;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;

public class StreamResultFragment extends Fragment {


    private View failLayout;
    private ProgressBar loadingBar;
    private MyRecyclerViewAdapter adapter;

    /**
     * The adapter is built over this exact list, so it is only cleared and refilled in place, with
     * notifyDataSetChanged after each change. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<RecommendedItem> items = new ArrayList<>();
    private ImageLoader streamManager;
    private GridLayoutManager layoutManager;

    /**
     * Set in onAttach. onCreateView and openDetail need it non-null for the adapter, the
     * application cast, the grid and starting the detail screen.
     */
    private Context context;
    private int pageIndex = 0;//currentPage
    private boolean isLoading = false;


    /**
     * onCreateView reads "dataResourceLists" and the item-click log reads "editText", so both keys
     * must stay in step with those readers.
     */
    public static Fragment newInstance(String editText, ArrayList<RecommendedItem> lists) {
        Fragment fragment = new StreamResultFragment();
        Bundle args = new Bundle();
        args.putString("editText", editText);
        args.putSerializable("dataResourceLists", lists);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the whole list; an empty or null list clears items and shows the fail layout.
     */
    public void updateData(ArrayList<RecommendedItem> newItems) {
        // adapter and failLayout are assigned in onCreateView, so calling this before the view
        // exists throws NullPointerException.
        items.clear();
        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
            failLayout.setVisibility(View.GONE);
            Log.i("StreamResultFragment", "getSourceDataInfo--onSuccessResponse-tmp.size()=" + items.size());
        } else {
            adapter.notifyDataSetChanged();
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("StreamResultFragment", "onCreate:");
        super.onCreate(savedInstanceState);
        streamManager = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Items are replaced, so a second view creation on the same instance shows the arguments
        // list once.
        if (getArguments() != null) {
            items.clear();
            items.addAll((ArrayList<RecommendedItem>) getArguments().getSerializable("dataResourceLists"));
        }
        view = inflater.inflate(R.layout.fragment_stream_list, container, false);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loadingChannel);
        failLayout = view.findViewById(R.id.fail_layout);
        // The fail layout is only made visible here; a non-empty list leaves its own visibility,
        // and updateData can hide it later.
        if (items.size() == 0) {
            failLayout.setVisibility(View.VISIBLE);
        }
        RecyclerView streamList = (RecyclerView) view.findViewById(R.id.stream_list);
        adapter = new MyRecyclerViewAdapter(items, streamManager, context);
        streamList.setAdapter(adapter);
        // The cast assumes the app's Application class is NScreenApplication; any other class
        // throws ClassCastException.
        NScreenApplication application = (NScreenApplication) context.getApplicationContext();
        if (application.getResolutionInfo().isOtherHorizontal()) {// is landscape
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            layoutManager = new GridLayoutManager(context, 3);
        }
        streamList.setLayoutManager(layoutManager);
        streamList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {

                    case RecyclerView.SCROLL_STATE_IDLE:
                        int total = layoutManager.getItemCount();
                        // Fires when the last visible position reaches the final item: with 20
                        // items, position 19 visible triggers a load and 18 does not. total > 0
                        // keeps an empty grid from asking for a page.
                        if (total > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                            if (!isLoading) {
                                // The search screen shows page 1; each stop at the end asks it for
                                // the next page (isLoading is never set in this class).
                                pageIndex++;
                                // pageIndex still rises when the host is another activity, and
                                // then no page is requested.
                                if (getActivity() instanceof SearchActivity) {
                                    ((SearchActivity) getActivity()).loadSearchData(pageIndex + 1);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes items directly because the adapter shares this list.
                RecommendedItem data = items.get(position);
                
                Log.i("StreamResultFragment"
                        , "position=" + position
                                + ";data=" + items.get(position).getTitle()
                                + ";search_edit=" + getArguments().getString("editText")
                );
                Log.i("StreamResultFragment", "data.getHasPart() = " + data.isHasPart() + ",data.getLink() = " + data.getLink());
                openDetail(items.get(position));
            }

        });
        Log.i("StreamResultFragment", "loadData:");
        return view;
    }


    private void openDetail(RecommendedItem item) {
        VideoDetailActivity.start(context, item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the platform also calls onAttach(Context), which already stores the context;
        // earlier releases call only this overload, so the context is set here for them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.context = activity;
        }
    }
}
