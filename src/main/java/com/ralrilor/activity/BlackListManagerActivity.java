/*
 * Shows the current user's blacklist and lets entries be removed from it. onCreate shows a loading
 * dialog and starts a worker thread that reads the user id and server address from shared
 * preferences. It sends an XML query through JNI.getString, parses the reply into accounts with
 * parseXml, and posts a message code to handler. handler runs on the main thread, dismisses the
 * loading dialog and switches between the list and the empty hint. Tapping a row's delete icon
 * records delPosition and opens a confirm dialog; confirming sends a delete request on another
 * thread, checks the reply with parseXml2 and posts MSG_OK carrying the removed Account.
 */
package com.ralrilor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.haier.ralrilor.R;
import com.ralrilor.application.Config;
import com.ralrilor.application.JNI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BlackListManagerActivity extends SlideBackActivity{
	private ListView mListView;
	private ArrayList<Account> accounts;
	private LoadingDialog loadingDlg;
	private MyAdapter mAdapter;
	private final static int MSG_ERR = 1;
	private final static int MSG_QUERY_OK = 2;// 查询黑名单 OK
	private final static int MSG_QUERY_EMPTY = 3;
	private final static int MSG_QUERY_ERROR = 6;
	private final static int MSG_OK = 7;

	public void goBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blacklist_manager);
		mListView = findViewById(R.id.shared_listview);
		// The dialog is shown before the thread starts; handler dismisses it whichever message
		// comes back.
		showLoading("");
		// The network call runs off the main thread, and the thread reaches the views only through
		// handler messages.
		new Thread() {
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences("sanzhonghuichuang", MODE_MULTI_PROCESS);
				String userId = sharedPreferences.getString("USER_ID", null);
				// The same preferences file is opened again, with another mode, to read TMS_IP.
				sharedPreferences = getSharedPreferences("sanzhonghuichuang", MODE_APPEND);
				String tms_ip = sharedPreferences.getString("TMS_IP", null);
				String xmlstr = getStringOfBlackList(userId);
				Log.i("url", "查询xmlstr=" + xmlstr);
				char command = '\u009e';
				String result = JNI.getString(tms_ip, command, xmlstr, xmlstr.length());
				// A null reply from JNI is treated as a network failure: a toast is shown and the
				// list is left as it was.
				if (result == null) {
					handler.sendMessage(handler.obtainMessage(MSG_ERR));
				} else {
					int parseResult = parseXml(result);
					Log.i("url", "查询result=" + result);
					// Any nonzero value shows the empty hint rather than an error, so a reply with
					// result 3, or one that cannot be parsed (-1), looks like an empty blacklist.
					if (parseResult == 0) {
						handler.sendMessage(handler.obtainMessage(MSG_QUERY_OK));										
					} else {
						handler.sendMessage(handler.obtainMessage(MSG_QUERY_EMPTY));
					}
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs first for every message code, so the spinner is closed whatever the outcome.
			if (loadingDlg != null) {
				loadingDlg.dismiss();
			}
			switch (msg.what) {
			case MSG_ERR:
				Toast.makeText(BlackListManagerActivity.this, getString(R.string.netErr), Toast.LENGTH_SHORT).show();
				break;
			case MSG_QUERY_OK:
				findViewById(R.id.shared_hint).setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);			
				// A new adapter is created on each success, wrapping the list that parseXml has
				// just built.
				mAdapter = new MyAdapter(accounts);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;

			case MSG_QUERY_EMPTY:
				findViewById(R.id.shared_hint).setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
		
				break;
			case MSG_QUERY_ERROR:
				Toast.makeText(BlackListManagerActivity.this, getString(R.string.netErr), Toast.LENGTH_SHORT).show();
				break;
			case MSG_OK:
				Toast.makeText(BlackListManagerActivity.this, getString(R.string.blackcancel_delete), Toast.LENGTH_SHORT).show();	
				// msg.obj is the entry whose delete was confirmed. The adapter holds this same
				// list rather than a copy, so removing here and notifying refreshes the rows.
				accounts.remove(msg.obj);
				mAdapter.notifyDataSetChanged();
				// Removing the last entry switches to the empty hint, just as an empty query does.
				if (accounts.size() == 0) {
					findViewById(R.id.shared_hint).setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	
	private String getStringOfBlackList(String userId) {
		// String.format fills the placeholders in order; a null userId becomes the text "null".
		String xmltemp = "<?xml version=\"1.0\"?>" + "<REQ>" + "<userId>%s</userId>" + "<appType>%s</appType>" + "</REQ>";
		return String.format(xmltemp, userId, Config.apptype);
	}
	
	private String getStringOfDelete(String userId, String delUserId) {
		// Same request shape as the query, with the removed user's id placed between userId and
		// appType.
		String temp = "<?xml version=\"1.0\"?>" + "<REQ>" + "<userId>%s</userId>" + "<delUserId>%s</delUserId>" + "<appType>%s</appType>" + "</REQ>";
		return String.format(temp, userId, delUserId, Config.apptype);
	}
	
	/**
	 * Returns -1 when the reply cannot be read or does not hold exactly one <result> element, and
	 * returns the server's code when it is not 0. On 0 it rebuilds accounts from every <userInfo>.
	 * Both <phone> and <mail> write name, so when an entry has both, the one that comes later among
	 * its children is shown.
	 */
	private int parseXml(String xmlStr) {
		DocumentBuilder builder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setIgnoringElementContentWhitespace(true);// 避免空格等空白字符进行解析
			factory.setExpandEntityReferences(false);
			InputStream is = new ByteArrayInputStream(xmlStr.getBytes("utf-8"));
			builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element root = document.getDocumentElement();
			// getElementsByTagName searches all descendants, so a <result> nested at any depth is
			// counted.
			NodeList nodelist = root.getElementsByTagName("result");
			int size = nodelist.getLength();
			if (size != 1) {
				return -1;
			}
			Element resElement = (Element) nodelist.item(0);
			// Non-numeric text throws NumberFormatException, which the catch below turns into -1.
			int res = Integer.parseInt(resElement.getFirstChild().getNodeValue());
			if (res == 0) {
				// accounts is replaced only when the code is 0, so a failed query leaves the
				// previous list in place.
				accounts = new ArrayList<Account>();
				NodeList blacklist = root.getElementsByTagName("userInfo");
				int size1 = blacklist.getLength();
				for (int i = 0; i < size1; i++) {
					Node note = null;
					Account temp = new Account();
					NodeList list = blacklist.item(i).getChildNodes();
					int n = list.getLength();
					// Children with any other name, including text nodes, fall through every
					// branch and are skipped.
					for (int j = 0; j < n; j++) {
						note = list.item(j);
						if ("userId".equalsIgnoreCase(note.getNodeName())) {
							temp.setUserid(note.getFirstChild().getNodeValue());
						} else if ("phone".equalsIgnoreCase(note.getNodeName())) {
							temp.setName(note.getFirstChild().getNodeValue());
						} else if ("mail".equalsIgnoreCase(note.getNodeName())) {
							temp.setName(note.getFirstChild().getNodeValue());
						}
					}
					// An entry is added even if it has none of the three children, leaving its
					// fields null.
					accounts.add(temp);
				}
				return 0;
			} else {
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	private void showLoading(String msg) {
		// Each call creates a new dialog and overwrites loadingDlg, so handler dismisses only the
		// latest one.
		loadingDlg = new LoadingDialog(this, msg);
		loadingDlg.show();
		loadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				loadingDlg.dismiss();
				return true;
			}
		});
	}

	class Account {
		String userid;
		String name;
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}		
	}
	
	class MyAdapter extends BaseAdapter {		
		private ArrayList<Account> list;
		
		public MyAdapter(ArrayList<Account> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;	        
	        // A layout is inflated only when there is no recycled row; a reused row gets its
	        // ViewHolder back from the tag and skips findViewById.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	convertView = getLayoutInflater().inflate(R.layout.listview_item_shareduser, null);
	        	holder.share_user = convertView.findViewById(R.id.share_user);
	        	holder.share_user_delete = convertView.findViewById(R.id.share_user_delete);
	        	convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }	        
	        holder.share_user.setText(list.get(position).getName());	        
	        // The listener is set on every bind, so a recycled row always deletes the position it
	        // now shows.
	        holder.share_user_delete.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					delPosition = position;
					delete();
				}
			});	        
	        return convertView;
	    }
	}
	
	private class ViewHolder {
		public TextView share_user;
		public ImageView share_user_delete;
	}
	
	/**
	 * Written on the main thread when a delete icon is tapped. It is read when the delete is
	 * confirmed.
	 */
	private int delPosition;
	
	private void delete() {
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.dialog_del_blacklist);
		mDialog.getWindow().findViewById(R.id.login_txv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().findViewById(R.id.login_txv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading("");
				// The entry is read on the main thread before the thread starts, so the request
				// and MSG_OK both carry this same object; handler then removes it by equals, which
				// is identity for Account.
				final Account account = accounts.get(delPosition);
				new Thread() {
					public void run() {
						char command;
						int ret;
						// Both the address and the user id are read from one preferences handle
						// here, unlike in onCreate.
						SharedPreferences sharedPreferences = getSharedPreferences("sanzhonghuichuang", MODE_APPEND);
						String tms_ip = sharedPreferences.getString("TMS_IP", null);
						String userId = sharedPreferences.getString("USER_ID", null);
						String xmlStr = getStringOfDelete(userId, account.getUserid());//黑名单删除
						command = '\u009d';
						
						Log.i("url", "xmlstr= " + xmlStr);
						String result = JNI.getString(tms_ip, command,xmlStr, xmlStr.length());
						if (result == null) {
							handler.sendMessage(handler.obtainMessage(MSG_ERR));
						} else {
							Log.i("url", "result= " + result);
							ret = parseXml2(result);
							Log.i("url", "ret= " + ret);
							if (ret == 0) {
								handler.sendMessage(handler.obtainMessage(MSG_OK, account));
							} else {
								handler.sendMessage(handler.obtainMessage(MSG_ERR));
							}
						}
					}
				}.start();				
				// Only the confirm dialog closes here; the loading dialog stays up until handler
				// receives the result.
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * Returns the integer in the only <result> element, or -1 when there are zero or several such
	 * elements or the reply cannot be read.
	 */
	private int parseXml2(String xmlStr) {
		// The -1 default also stands when parsing throws, because the catch leaves i untouched.
		int i = -1;
		NodeList nodelist;
		DocumentBuilder builder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setIgnoringElementContentWhitespace(true);
			factory.setExpandEntityReferences(false);
			InputStream is = new ByteArrayInputStream(xmlStr.getBytes("utf-8"));
			builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element root = document.getDocumentElement();
			nodelist = root.getElementsByTagName("result");
			int size = nodelist.getLength();
			if (size != 1) {
				i = -1;
			} else {
				Element resElement = (Element) nodelist.item(0);
				i = Integer.parseInt(resElement.getFirstChild().getNodeValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}
	
}
