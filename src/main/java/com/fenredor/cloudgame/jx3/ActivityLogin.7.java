package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.StringUtil;
import com.fenredor.cloudgame.jx3.adapter.DeletableStringListAdapter;
import com.fenredor.cloudgame.jx3.adapter.ItemListAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.adapter.StringArrayAdapter;
import com.fenredor.cloudgame.jx3.model.AccountInfo2;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.ui.LoadingDialog;
import com.fenredor.cloudgame.jx3.utils.SsX509TrustManager;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements View.OnSystemUiVisibilityChangeListener {
  TextView mTvResult;
  public String[] list;
  public List<String> mIpList;
  AlertDialog alertDialog;
  AlertDialog.Builder builder;
  Button mBtnLogin;
  private CheckBox mCk1;
  private CheckBox mCk2;
  private EditText mEdName;
  private EditText mEdPwd;
  private EditText mEdIp;
  private PrefConfig prefConfig;
  private LoadingDialog mCommonProgressDialog;
  private AccountDbHelper mMyDataBaseHelper;
  public List<AccountInfo2> mUserList = new ArrayList<>();

  int show = 0;

  //账号列表的dialog
  protected void actionAccountAlertDialog(final List<AccountInfo2> accounts) {
    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.ip_dialog_view, findViewById(R.id.layout_myview));
    ListView listView = view.findViewById(R.id.mylistview);
    listView.setAdapter(new ItemListAdapter(this, accounts, new OnItemActionListener() {
      @Override
      public void onItemClick(int position) {
        Log.e("test", "position=" + position);
        //在这里进行实际的响应动作
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        if (accounts != null && position < accounts.size()) mEdName.setText(accounts.get(position).getName());
        else mEdName.setText("");
        if (accounts != null && position < accounts.size()) {
          mEdPwd.setText(accounts.get(position).getPassword());
          mEdPwd.setSelection(accounts.get(position).getPassword().length());
        } else mEdPwd.setText("");

        mTvResult.setText("");
      }

      @Override
      public void onDeleteClick(int position) {
        if (accounts != null && position < accounts.size()) {
          if (mEdName.getText().toString().equals(accounts.get(position).getName())) {
            mEdName.setText("");
            mEdPwd.setText("");
          }
          SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
          final String whereClause = "name=?";
          final String[] whereArgs = {accounts.get(position).getName()};
          db.delete("account", whereClause, whereArgs);
          db.close(); //依旧养成好习惯，用完之后关闭
          accounts.remove(position);
          if (accounts.size() <= 0) {
            alertDialog.dismiss();
          }
        }
      }

    }, true));
    builder = new AlertDialog.Builder(this);
    builder.setView(view);
    alertDialog = builder.create();
    alertDialog.show();
    getWindowManager().getDefaultDisplay();
    //<!-- 此处用来设置dialog宽度 -->
    Window window = alertDialog.getWindow();
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = Utils.dip2px(this, 300); //宽度设置为300dp
    alertDialog.getWindow().setAttributes(p); //设置生效
  }

  //地址选项的dialog
  protected void actionAlertDialog() {
    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.ip_dialog_view, findViewById(R.id.layout_myview));
    ListView listView = view.findViewById(R.id.mylistview);
    listView.setAdapter(new StringArrayAdapter(this, list, new OnItemActionListener() {
      @Override
      public void onItemClick(int position) {
        Log.e("test", "position=" + position);
        //在这里进行实际的响应动作
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        mEdIp.setText(list[position]);
      }

      @Override
      public void onDeleteClick(int position) {
      }
    }, false));
    builder = new AlertDialog.Builder(this);
    builder.setView(view);
    alertDialog = builder.create();
    alertDialog.show();
    getWindowManager().getDefaultDisplay();
    //<!-- 此处用来设置dialog宽度 -->
    Window window = alertDialog.getWindow();
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = Utils.dip2px(this, 300); //宽度设置为300dp
    alertDialog.getWindow().setAttributes(p); //设置生效
  }

  //IP地址选择的dialog
  protected void actionIpAlertDialog() {

    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = factory.inflate(R.layout.ip_dialog_view, findViewById(R.id.layout_myview));
    ListView listView = view.findViewById(R.id.mylistview);
    listView.setAdapter(new DeletableStringListAdapter(this, mIpList, new OnItemActionListener() {
      @Override
      public void onItemClick(int position) {
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        MyApplicationLike.mGlobalServerIp = mIpList.get(position);
        Log.e("test", "mSelectIp=" + MyApplicationLike.mGlobalServerIp);
      }

      @Override
      public void onDeleteClick(int position) {

      }
    }, false));
    builder = new AlertDialog.Builder(this);
    builder.setView(view);
    alertDialog = builder.create();
    alertDialog.show();
    getWindowManager().getDefaultDisplay();
    //<!-- 此处用来设置dialog宽度 -->
    Window window = alertDialog.getWindow();
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = Utils.dip2px(this, 300); //宽度设置为300dp
    alertDialog.getWindow().setAttributes(p); //设置生效
  }


  // 将Intent携带的文件复制到指定路径
  public void copyFile(String name) {
    try {
      Intent intent = getIntent();
      if (intent == null) {
        return;
      }
      Uri uri = intent.getData();


      if (uri == null) {
        return;
      }
      ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
      FileInputStream istream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
      FileOutputStream op = new FileOutputStream(name);
      int count = -1;
      byte[] buffer = new byte[1024];
      while ((count = istream.read(buffer)) != -1) op.write(buffer, 0, count);
      parcelFileDescriptor.close();
      istream.close();
      op.flush();
      op.close();
      Toast.makeText(this, "导入完成！", Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  //账号密码登录
  public void doLogin(final Activity activity, String name, String password) {
    if (!StringUtil.isAccountRegular(this, name)) {
      HttpReport.logstatDataReport(activity.getApplicationContext(), "login/loginFailure", "用户名不合法");
      Toast.makeText(this, "用户名不合法", Toast.LENGTH_LONG).show();
      if (mCommonProgressDialog != null) mCommonProgressDialog.dismiss();
      return;
    }
    final String account = name, pwd = password;
    SaveAccount.setName(name);
    SaveAccount.setPwd(password);
    PassportLoginBean passportLoginBean = new PassportLoginBean();
    passportLoginBean.setAccount(account);
    passportLoginBean.setPwd(pwd);
    PassportLoginModel passportLoginModel = new PassportLoginModel();
    final long startTime = System.currentTimeMillis();
    passportLoginModel.doLogin(activity, passportLoginBean, new IDataResult() {

      //登录失败
      @Override
      public void onFailure(final int code, final String message) {
        final long timeCost = System.currentTimeMillis() - startTime;
        HttpReport.logstatDataReport(activity.getApplicationContext(), "login/loginFailure", message,
                                     timeCost);

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (mCommonProgressDialog != null) mCommonProgressDialog.dismiss();
            if (mBtnLogin != null) mBtnLogin.setEnabled(true);
            if (code == 100) {
              Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.TOP, 0, 0);
              toast.show();
            } else if (message != null && message.length() > 0) {
              Toast toast = Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.TOP, 0, 0);
              toast.show();
            }
          }
        });
      }

      //登录成功
      @Override
      public void onSuccess(int code, String msg) {
        final long timeCost = System.currentTimeMillis() - startTime;
        HttpReport.logstatDataReport(activity.getApplicationContext(), "login/loginSuccess", null, timeCost);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {


            final String accountName = KingSoftAccountData.getInstance().getPassportId();
            final String token = KingSoftAccountData.getInstance().getPassportToken();
            final String appPackageId = KingSoftAccountData.getInstance().getCertification();
            final String loginUid = KingSoftAccountData.getInstance().getUid();
            Log.e("test", "accountName = " + accountName);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (mCk1.isChecked()) {
                  SQLiteDatabase db = mMyDataBaseHelper.getWritableDatabase();
                  final String whereClause = "name=?";
                  for (int i = 0; i < mUserList.size(); i++) {
                    if (mUserList.get(i).getName().equals(account)) {
                      final String[] whereArgs = {account};
                      db.delete("account", whereClause, whereArgs);
                    }
                  }
                  ContentValues data = new ContentValues();
                  data.put("name", account);
                  data.put("password", pwd);
                  data.put("writeTime", System.currentTimeMillis());
                  db.insert("account", null, data);
                  db.close(); //依旧养成好习惯，用完之后关闭
                }
                loginByToken(accountName, token, appPackageId, loginUid);
              }
            });

          }
        });
      }
    });
  }

  //读取 /proc/cpuinfo 的前两行
  public String[] getCpuInfo() {
    String str1 = "", str2 = "";
    String[] cpuInfo = {"", ""};
    String[] arrayOfString;
    try {
      FileReader fr = new FileReader("/proc/cpuinfo");
      BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
      str1 = localBufferedReader.readLine();
      arrayOfString = str1.split("\\s+");
      for (int i = 2; i < arrayOfString.length; i++) {
        cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
      }
      str2 = localBufferedReader.readLine();
      arrayOfString = str2.split("\\s+");
      cpuInfo[1] += arrayOfString[2];
      localBufferedReader.close();
    } catch (IOException e) {
    }
    return cpuInfo;
  }

  //读取CPU硬件名称
  public String getCpuName() {
    FileReader fr = null;
    BufferedReader br = null;
    try {
      fr = new FileReader("/proc/cpuinfo");
      br = new BufferedReader(fr);
      String text = null;
      while ((text = br.readLine()) != null) {
        if (text.contains("Hardware")) {
          String[] array = text.split(":");
          return array[1];
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (br != null) try {
        br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (fr != null) try {
        fr.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  //读取assets目录下的文件内容
  public String getFromAssets(String fileName) {
    try {
      InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
      BufferedReader bufReader = new BufferedReader(inputReader);
      String line = "";
      String Result = "";
      while ((line = bufReader.readLine()) != null) Result += line;
      return Result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  //从服务器获取md5信息
  public void getInfoMd5() {
    String sIpAddress = "https://dev.host.example:8051/";
    if (prefConfig != null && prefConfig.environment.equals("2")) {
      sIpAddress = "https://stage.host.example:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("3")) {
      sIpAddress = "https://203.0.113.195:8051/";
    } else if (prefConfig != null && prefConfig.environment.equals("4")) {
      sIpAddress = "http://webtest.host.example/";
    }
    String url = sIpAddress + "app/gameInfo/getInfoMd5";
    SsX509TrustManager.allowAllSSL();
    final Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                                                        new Response.Listener<String>() {
                                                          @Override
                                                          public void onResponse(String s) {
                                                            if (s != null && s.length() > 0) {
                                                              Log.e("test", "getInfoMd5 s = " + s);
                                                              JSONObject jsonObject = null;
                                                              try {
                                                                jsonObject = new JSONObject(s);
                                                                int code = jsonObject.getInt("code");
                                                                if (code == 0) {
                                                                  JSONArray array = jsonObject.getJSONArray("data");
                                                                  if (array != null && array.length() > 0) {
                                                                    String protocolMd5 = "";
                                                                    String netServiceMd5 = "";
                                                                    String privacyMd5 = "";
                                                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityLogin.this.getApplicationContext());
                                                                    for (int i = 0; i < array.length(); i++) {
                                                                      JSONObject object = array.getJSONObject(i);
                                                                      if (object.has("protocolMd5")) protocolMd5 = object.getString("protocolMd5");
                                                                      if (object.has("netServiceMd5")) netServiceMd5 = object.getString("netServiceMd5");
                                                                      if (object.has("privacyMd5")) privacyMd5 = object.getString("privacyMd5");
                                                                    }
                                                                    if (!protocolMd5.equals(prefConfig.protocolMd5) || !netServiceMd5.equals(prefConfig.netServiceMd5) || !privacyMd5.equals(prefConfig.privacyMd5)) {
                                                                      sp.edit()
                                                                        .putString("protocol_md5_key", protocolMd5)
                                                                        .putString("net_service_md5_key", netServiceMd5)
                                                                        .putString("privacy_md5_key", privacyMd5)
                                                                        .putBoolean("user_agree_key", false)
                                                                        .putBoolean("protocol_key", false)
                                                                        .putBoolean("user_agree_key", false)
                                                                        .putBoolean("net_service_key", false)
                                                                        .apply();
                                                                      mCk2.setChecked(false);
                                                                      showPermissionDialog();
                                                                    }
                                                                  }
                                                                }
                                                              } catch (JSONException e) {
                                                                e.printStackTrace();
                                                              } catch (Exception e) {
                                                                e.printStackTrace();
                                                              }
                                                            }
                                                          }
                                                        },
                                                        new Response.ErrorListener() {
                                                          @Override
                                                          public void onErrorResponse(VolleyError volleyError) {
                                                            Toast toast = Toast.makeText(ActivityLogin.this, "信号不佳，可尝试更换网络环境", Toast.LENGTH_SHORT);
                                                            toast.setGravity(Gravity.TOP, 0, 0);
                                                            toast.show();
                                                          }
                                                        }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", GlobalCache.gameId);

        return params;
      }
    };

    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 1.0f);
    stringRequest.setRetryPolicy(retryPolicy);
    MyApplicationLike.sRequestQueue.cancelAll("app/gameInfo/getInfoMd5");
    stringRequest.setTag("app/gameInfo/getInfo");
    MyApplicationLike.sRequestQueue.add(stringRequest);
  }
}
