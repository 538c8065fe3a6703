/*
 * Runs a video search screen. A query comes from the search box, a suggested keyword, a history
 * tag or a hot-search entry, and a worker thread fetches matching videos into a result fragment
 * added over layout_main. Each text edit fetches suggested keywords on a new thread, and the
 * handler's message 2 shows that suggestion list while message 3 brings back the history and hot
 * panel. Up to six past keywords, newest first, are read from a private file on resume and written
 * back on pause. searchSerial and referenceCancelled stop late answers from older requests from
 * changing the screen.
 */
package com.ralsadex.tcast.onlinevideo.search;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.onlinevideo.home.MyListView;
import com.ralsadex.tvremote.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BiReports;
import unnamed.HotSearchAdapter;
import unnamed.ApiClient;
import unnamed.RecommendedItem;
import unnamed.AppResource;
import unnamed.SearchManagerFragment;
import unnamed.StreamResultFragment;
import unnamed.TagAdapter;
import unnamed.ReferenceKeyResponse;

public class SearchActivity extends BaseActivity {

	private SearchButton searchButton;
	private ImageView backIcon;
	private ProgressBar loadingBar;

	private View failLayout;//data is empty
	private View noNetworkLayout;
	private RelativeLayout mainLayout;
	/**
	 * This is the result fragment now added to layout_main, or null when none is shown. showResult
	 * creates it and removeFragment drops it.
	 */
	StreamResultFragment fragment;

	private ListView referenceListView;
	private TagFlowLayout tagLayout;
	private Button clearButton;
	private MyListView hotListView;
	private RelativeLayout historyLayout;

	private TagAdapter historyTagAdapter;
	private HotSearchAdapter hotAdapter;
	private ReferenceAdapter referenceAdapter;

	private ScrollView referenceScrollView;
	private Context context;
	private Handler handler;



	/**
	 * Holds past keywords, newest first, capped at six. The tag adapter is built on this same
	 * list, so edits show after notifyDataChanged.
	 */
	private List<String> historyList = new ArrayList<String>();
	/**
	 * This is also the suggestion adapter's keywords list, so it is refilled in place on a worker
	 * thread and shown after message 2.
	 */
	private List<String> referenceList = new ArrayList<String>();
	/**
	 * Holds the videos gathered for the current query. doSearch empties it, each successful load
	 * appends to it, and it is handed to the result fragment.
	 */
	private ArrayList<RecommendedItem> sourceList = new ArrayList<RecommendedItem>();
	/**
	 * Cleared on each search and checked together with sourceList to decide whether anything can
	 * be shown.
	 */
	private ArrayList<AppResource> resultList = new ArrayList<AppResource>();

	private boolean resultsReady = false;
	/**
	 * Set when a search starts, so a suggestion answer still in flight doesn't reopen the
	 * suggestion list. The next text edit clears it.
	 */
	private boolean referenceCancelled = false;

	/**
	 * Holds the page sent to the server. A new search and the retry button both restart it at 1.
	 */
	private int pageIndex = 0;
	// Counts the loads started, so the answer to an older one is dropped.
	private int searchSerial = 0;
	private final int modeNone = 0;
	private final int modeLoading = 1;
	private final int modeResult = 2;
	private final int modeError = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		floatRemoteEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Worker threads use this application context to reach the history file.
		context = getApplicationContext();
		// The handler is created on the main thread, so its messages run there and may touch views
		// that worker threads can't.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 2 means suggestions arrived, so the history and hot panel is swapped for
				// the suggestion list.
				case 2:
					referenceScrollView.setVisibility(View.GONE);
					referenceListView.setVisibility(View.VISIBLE);
					referenceAdapter.notifyDataSetChanged();
					break;
				// Message 3 means the box was emptied. It hides suggestions, restores the panel,
				// shows history only if it has entries, and drops the stale suggestions.
				case 3:
					referenceListView.setVisibility(View.GONE);
					referenceScrollView.setVisibility(View.VISIBLE);
					if(historyList.size()>0){
						historyLayout.setVisibility(View.VISIBLE);
					}
					referenceList.clear();
					referenceAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};
		initViews();
	}

	private void initViews() {
		mainLayout = (RelativeLayout)findViewById(R.id.layout_main);
		loadingBar = (ProgressBar)findViewById(R.id.loading);
		failLayout = findViewById(R.id.fail_layout);
		noNetworkLayout = findViewById(R.id.noNetwork_layout);
		View noButton = findViewById(R.id.fail_button);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads page 1 with the current box text. sourceList isn't cleared here,
				// so videos already gathered are kept.
				pageIndex = 1;
				loadSearchData(pageIndex);
			}
		});
		TextView historyTitle = (TextView)findViewById(R.id.history_title);
		TextView hotTitle = (TextView)findViewById(R.id.hot_title);
		referenceScrollView = (ScrollView)findViewById(R.id.search_reference);
		historyLayout = (RelativeLayout)findViewById(R.id.searchhistory_layout);
		searchButton = (SearchButton)this.findViewById(R.id.search_edit);

		backIcon = (ImageView) this.findViewById(R.id.iv_back);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		clearButton = (Button)this.findViewById(R.id.clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the in-memory list is emptied here; the next onPause writes that empty list
				// to the history file.
				historyList.clear();
				historyLayout.setVisibility(View.GONE);
			}
		});
		hotListView = (MyListView)this.findViewById(R.id.hot_listview);
		hotAdapter = new HotSearchAdapter(this);
		hotListView.setAdapter(hotAdapter);
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i("SearchActivity", "hot-click====="+hotAdapter.hotNames.get(position));
				// setText hides this change from the box's watcher, so choosing an entry starts no
				// suggestion fetch.
				searchButton.setText(hotAdapter.hotNames.get(position));
				referenceScrollView.setVisibility(View.GONE);
				doSearch();
				BiReports.reportSearch("热搜榜", hotAdapter.hotNames.get(position));
			}
		});
		tagLayout = (TagFlowLayout)this.findViewById(R.id.id_flowlayout);
		final LayoutInflater inflater = LayoutInflater.from(this);
		// The adapter is given historyList itself, so addHistory and loadHistory change what it
		// shows.
		historyTagAdapter = new TagAdapter<String>(historyList){
			@Override
			public View getView(FlowLayout parent, int position, String s) {

				// Passing the tag layout with attach set to false gives the item matching layout
				// params and leaves adding it to the flow layout.
				TextView tv = (TextView) inflater.inflate(R.layout.search_gridview_item,
						tagLayout, false);

				tv.setText(s);
				Log.i("SearchActivity", "s="+s);
				return tv;
			}
		};
		tagLayout.setAdapter(historyTagAdapter);
		tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {

				// position indexes historyList; doSearch then moves this entry to the front
				// through addHistory.
				searchButton.setText(historyList.get(position));
				doSearch();
				BiReports.reportSearch("搜索历史", historyList.get(position));
				return true;
			}
		});
		referenceListView = (ListView)this.findViewById(R.id.reference_listview);
		referenceAdapter = new ReferenceAdapter(this);
		// Sharing referenceList means the worker thread's refill is exactly what the list view
		// shows once message 2 arrives.
		referenceAdapter.keywords = referenceList;
		referenceListView.setAdapter(referenceAdapter);
		referenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				searchButton.setText(referenceAdapter.keywords.get(position));
				doSearch();
				BiReports.reportSearch("键盘", referenceAdapter.keywords.get(position));
			}
		});
		searchButton.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.d("SearchActivity","onEditorAction arg1 = "+actionId+", arg2 = "+event);
				// Returning false keeps the default editor handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					doSearch();
					BiReports.reportSearch("键盘", searchButton.getEditText());
				}
				return false;
			}
		});
		searchButton.setTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("searchlog","onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				Log.d("searchlog","beforeTextChanged");
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("searchlog","afterTextChanged");
				// A fresh edit turns suggestions back on after doSearch cancelled them.
				referenceCancelled = false;
				// Empty text posts message 3 to restore the panel; any other text fetches
				// suggestions for it.
				if(searchButton.getEditText() == null || "".equals(searchButton.getEditText())){
					handler.sendEmptyMessage(3);
				} else {
					fetchReferenceKeys();
				}
			}
		});
	}

	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up only if it was forced open.
		imm.hideSoftInputFromWindow(searchButton.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void fetchReferenceKeys(){
		Log.v("SearchActivity","fetchReferenceKey");

		// Each call starts its own thread, which reads the box text when it runs and asks
		// ApiClient for suggestions.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.getInstance(SearchActivity.this).fetchReferenceKey(searchButton.getEditText(), new ApiClient.ListCallback() {
					@Override
					public void onSuccess(List datalist) {
						// Only the first response object is used. Its keyword list replaces
						// referenceList, and message 2 redraws the list unless a search has
						// started since.
						if(datalist != null && datalist.size() > 0){
							ReferenceKeyResponse referenceResponse = (ReferenceKeyResponse)datalist.get(0);
							if(referenceResponse.getData() != null){
								referenceList.clear();
								List<String> referenceKeys = referenceResponse.getData();
								for(String s : referenceKeys){
									referenceList.add(s);
								}
								if(!referenceCancelled){
									handler.sendEmptyMessage(2);
								}
							}
						} else {
							Log.v("searchlog","fetchReferenceKey return empty ");
						}
					}

					@Override
					public void onError() {
						Log.v("searchlog","fetchReferenceKey fail ");
					}
				});
			}
		}).start();

	}

	private void loadHistory(){
		Log.v("SearchActivity","fetchSearchHistoryData");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String dataPathName = "VideoSearchHistory.data";
				if(dataPathName == null || dataPathName.equals("")){
					return;
				}
				// openFileOutput in saveHistory writes under getFilesDir, so this path is the file
				// saveHistory produces.
				final String dataPath = context.getFilesDir().getAbsolutePath()
						+"/"+ dataPathName;
				List<String> readItems = new ArrayList<String>();
				ObjectInputStream ois = null;
				try{
					FileInputStream fis = new FileInputStream(dataPath);
					ois = new ObjectInputStream(fis);
					List<String> tempHistoryList = (List<String>)ois.readObject();
					readItems.addAll(tempHistoryList);
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				final int size = readItems.size();
				Log.i("searchlog","fetchSearchHistoryData size = "+size);
				// An empty saved list changes nothing. Otherwise history is replaced by at most
				// six non-null entries and the views are updated on the main thread.
				if(size > 0){
					historyList.clear();
					for(int i=0; i<size && i < 6 ; i++){
						String s = readItems.get(i);
						if(s != null){
							historyList.add(s);
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							historyLayout.setVisibility(View.VISIBLE);
							historyTagAdapter.notifyDataChanged();
						}
					});
					
				}
			}
		}).start();
		
	}
	
	private Handler uiHandler = new Handler();
	private void saveHistory(){
		Log.v("SearchActivity","saveData");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String dataPathName = "VideoSearchHistory.data";
				if(dataPathName == null || dataPathName.equals("")){
					return ;
				}
				FileOutputStream fileOutput;
				try {
					// MODE_PRIVATE replaces the file each time, so the saved history is the list
					// as it stands when this thread runs.
					fileOutput = context.openFileOutput(dataPathName,Context.MODE_PRIVATE);
					ObjectOutputStream out = new ObjectOutputStream(fileOutput);
					Log.d("SearchActivity","saveData historyList.size = "+historyList.size());
					// historyList is a java.util.ArrayList of strings, which ObjectOutputStream
					// can serialize and loadHistory reads back as a List.
					out.writeObject(historyList);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is re-read on every resume, and onPause writes it back, so changes made here
		// carry over.
		loadHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doSearch(){
		// The old fragment is dropped and pending suggestions are cancelled before the lists are
		// cleared, so the page-1 answer builds a new fragment from an empty sourceList.
		removeFragment();
		referenceCancelled = true;
		hideKeyboard();
		referenceListView.setVisibility(View.GONE);
		referenceScrollView.setVisibility(View.GONE);
		sourceList.clear();
		resultList.clear();
		resultsReady = false;
		pageIndex = 1;
		loadSearchData(pageIndex);
		// The searched text moves to the front of history and shows at once through the tag
		// adapter.
		addHistory(searchButton.getEditText());
		historyTagAdapter.notifyDataChanged();
		Map<String, String> inputLogMap = new HashMap<String, String>();
		inputLogMap.put("filmname", searchButton.getEditText());
	}

	public void loadSearchData(int index) {
		loadingBar.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		((NScreenApplication)getApplicationContext()).getResolutionInfo().getLicenseId();

		final int pageIndex = index;
		// Each load takes a new serial, and its callbacks drop the answer unless it still matches
		// searchSerial. For example, search A gets 1 and search B gets 2, so A's late answer
		// carrying 1 is ignored.
		final int serial = ++searchSerial;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String licenseId = ((NScreenApplication)getApplicationContext()).getResolutionInfo().getLicenseId();
				// The box text is read on the worker thread, at the moment the request is made.
				ApiClient.getInstance(SearchActivity.this).fetchVideoList(searchButton.getEditText(), null, null, null, null, null,
						pageIndex, licenseId, new ApiClient.ListCallback() {
							@Override
							public void onSuccess(List data) {
								Log.i("SearchActivity", "getSourceDataInfo--onSuccessResponse");
								if (serial != searchSerial) {
									return;
								}
								if(data != null && data.size() > 0) {
									// The answer is appended to sourceList, which only doSearch
									// empties.
									sourceList.addAll(data);
									Log.i("SearchActivity", "getSourceDataInfo--onSuccessResponse-tmp.size()="+data.size());
								} else {
									Log.i("SearchActivity", "getSourceDataInfo--onSuccessResponse-tmp.size()=0");
								}
								showResult(true);
							}

							@Override
							public void onError() {
								if (serial != searchSerial) {
									return;
								}
								showResult(false);
								Log.i("SearchActivity", "getSourceDataInfo--onErrorResponse-tmp.size()=0");
							}
						});

			}
		}).start();
	}

	private void removeFragment(){
		if(fragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
			fragment = null;
		}
	}

	private void showResult(boolean success){
		// isDestroyed exists only from API 17, so older versions rely on the isFinishing check
		// below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
			return;
		}
		if(isFinishing()){
			return;
		}
		// A failed request shows the no-network layout, while a successful answer with no videos
		// at all shows the empty-data layout.
		if(!success){
			loadingBar.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			loadingBar.setVisibility(View.GONE);
			if(resultList.size() == 0 && sourceList.size()==0) {
				failLayout.setVisibility(View.VISIBLE);
				Log.i("SearchActivity", "没有数据返回");
			} else {
				Log.i("SearchActivity", "000000000000="+fragment);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The first answer with data creates the fragment over layout_main; later answers
				// pass the grown sourceList to the existing fragment.
				if(fragment == null) {
					Log.i("SearchActivity", "111fragment==null");
					if (fragment == null) {
						fragment = (StreamResultFragment) StreamResultFragment.newInstance(searchButton.getEditText(), sourceList);
					}
					ft.add(R.id.layout_main, fragment, SearchManagerFragment.class.getName());
					ft.commit();
				} else {
					Log.i("SearchActivity", "2222fragment!=null");
					fragment.updateData(sourceList);
				}
			}
		}

	}

	/**
	 * Removes an earlier copy of str, puts it at index 0, then trims from the end down to six
	 * entries. For example, [a,b,c,d,e,f] plus g gives [g,a,b,c,d,e], and plus c gives
	 * [c,a,b,d,e,f].
	 */
	private void addHistory(String str){
		Log.d("searchlog","addHistory str = "+str);
		for(String ss : historyList){
			// Breaking right after the removal ends the for-each loop before its iterator can see
			// the changed list.
			if(ss.equals(str)){
				historyList.remove(ss);
				break;
			}
		}
		historyList.add(0, str);
		Log.d("searchlog","addHistory historyList.size = "+historyList.size());
		final int size = historyList.size();
		if(size > 6){
			for(int i=size-1; i>=6 ; i--){
				historyList.remove(i);
			}
		}
	}

	/**
	 * Shows the suggestion strings in keywords, which initViews points at referenceList. The click
	 * handler reads keywords directly instead of getItem.
	 */
	class ReferenceAdapter extends BaseAdapter{
		public List<String> keywords = new ArrayList<String>();;
		private Context context;
		public ReferenceAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return keywords == null ? 0 : keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is none to reuse, and its holder keeps the
			// title view so findViewById runs once per row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_listview_item, null);
				ViewHolder vh = new ViewHolder();
				vh.title = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.title.setText(keywords.get(position));
			return convertView;
		}
	}
	class ViewHolder{
		TextView title;

		private ViewHolder() {}
	}
}
