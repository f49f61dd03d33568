/*
 * Shows a full-screen, undimmed input overlay at the bottom of the game screen, and on close sends
 * the current text to the native streaming bridge and stores it as chat history. onCreate wires
 * the views and opens the database helper. The history button reads the newest stored entries into
 * a list that the adapter shares, and picking an entry copies it into the input field. Closing
 * through the confirm button or a tap on the background view runs dismiss. dismiss hides the
 * keyboard, truncates and GBK-encodes the text, hands it to the bridge and then calls
 * saveChatHistory. The constructor context must be the Game activity, because dismiss casts it.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.adapter.ChatHistoryAdapter;
import com.fenredor.cloudgame.jx3.adapter.OnItemActionListener;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.db.AccountDbHelper;
import com.fenredor.cloudgame.jx3.db.ChatMessage;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChatInputDialog extends Dialog {
    /**
     * Layout supplied by the caller: it becomes the dialog content in onCreate, gives the window
     * token used to hide the keyboard, and acts as the tap-to-close background.
     */
    private View contentView;
    /**
     * Both flags are only stored by the constructor and are applied in onCreate.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    /**
     * Must be the Game activity, because dismiss casts it to Game to read the text it sends.
     */
    private Context context;

    private Button confirmButton;
    private ImageButton clearButton;
    private EditText inputEditText;
    private LinearLayout historyBanner;
    private ListView historyList;
    private Button historyButton;
    /**
     * A single list instance shared with historyAdapter; loadChatHistory clears and refills it in
     * place, so adapter positions and onItemClick positions index the same entries.
     */
    private List<ChatMessage> historyItems = new ArrayList<>();
    private ChatHistoryAdapter historyAdapter;

    /**
     * Created in onCreate; while it is null, saving and loading history are skipped.
     */
    private AccountDbHelper dbHelper;

    public ChatInputDialog(Context context, View contentView, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.contentView = contentView;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void dismiss() {
        // Collapses the history panel, so the views reused on the next show start with it hidden.
        if (historyBanner != null) {
            if (historyBanner.getVisibility() == View.VISIBLE) {
                historyBanner.setVisibility(View.GONE);
            }
        }
        // Closes the soft keyboard, using the token of contentView, which stays attached to this
        // dialog's window until super.dismiss runs.
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);

        // The text that is sent comes from the hosting Game activity's mEd field.
        String text = ((Game) context).mEd.getText().toString();
        // Caps the text at 128 UTF-16 chars; for example, a 130-char string keeps only its first
        // 128.
        if (text.length() > 128) {
            text = text.substring(0, 128);
        }
        try {
            // Example: "你好" has length 2 and encodes to 4 GBK bytes, so the bridge receives (2, 1,
            // 4, data).
            byte[] data = text.getBytes("GBK");
            FenredorCloudGameBridge.clientInputContent(text.length(), text.length() - 1, data.length, data);
            // History is saved only after the bridge call; an UnsupportedEncodingException skips
            // both and is only logged.
            saveChatHistory(text);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so every view field below stays null until then.
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        // A full-width, full-height window at the bottom with zero dim keeps the game fully
        // visible behind it and sends every tap to the dialog, where a tap on empty space reaches
        // contentView's close listener.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setDimAmount(0);

        confirmButton = contentView.findViewById(R.id.btn_dialog_confirm);
        clearButton = contentView.findViewById(R.id.btn_clear);
        inputEditText = contentView.findViewById(R.id.ed_test);
        historyBanner = contentView.findViewById(R.id.history_banner);
        historyList = contentView.findViewById(R.id.lv_chat_history);
        historyButton = contentView.findViewById(R.id.btn_dialog_history);

        // Item clicks index historyItems directly, which holds because the adapter was built over
        // that same list.
        historyAdapter = new ChatHistoryAdapter(context, historyItems, new OnItemActionListener() {
            @Override
            public void onDeleteClick(final int position) {

            }

            @Override
            public void onItemClick(int position) {
                // Copies the chosen entry into the input, places the cursor after its last
                // character, then hides the panel.
                inputEditText.setText(historyItems.get(position).getContent());
                inputEditText.setSelection(historyItems.get(position).getContent().length());
                historyBanner.setVisibility(View.GONE);
            }
        });

        historyList.setAdapter(historyAdapter);

        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // Taps that reach the background view rather than a child control close the dialog, so
        // they also send the current text.
        contentView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        clearButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });
        // Toggles the history panel; each opening reloads from the database, so entries saved by
        // earlier dismisses appear.
        historyButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyBanner.getVisibility() == View.GONE) {
                    historyBanner.setVisibility(View.VISIBLE);
                    loadChatHistory();
                } else {
                    historyBanner.setVisibility(View.GONE);
                }
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text, including after the
                // field is filled from history.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // The helper is given database name "fenredorDB" and version 5; the code below uses its
        // "chat" table with id, name, content and writeTime columns.
        dbHelper = new AccountDbHelper(context, "fenredorDB", null, 5);

    }

    /**
     * Upserts one entry. If a row with the same content exists for the current
     * GlobalCache.userName, it only gets a fresh writeTime. Otherwise a new row is inserted, or
     * the oldest row is overwritten once 10 exist. Failures are logged and swallowed, and the
     * cursor and database are closed on every path.
     */
    private void saveChatHistory(String content) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("chat",
                        new String[]{"id", "name", "content", "writeTime"}, "content=? and name=?", new String[]{content, GlobalCache.userName}, null, null,
                        "writeTime DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    // 该帐号已有相同内容，更新写入时间
                    ContentValues values = new ContentValues();
                    values.put("name", GlobalCache.userName);
                    values.put("content", content);
                    values.put("writeTime", System.currentTimeMillis());
                    db.update("chat", values, "id=?",
                            new String[]{cursor.getInt(cursor.getColumnIndex("id")) + ""});
                } else {
                    // Closes the first cursor before the variable is reused, since finally closes
                    // only the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // This query is unfiltered, so the 10-row limit counts entries from every
                    // account, not just the current user.
                    cursor = db.query("chat",
                            new String[]{"id", "name", "content", "writeTime"}, null, null, null, null,
                            "writeTime DESC");
                    ContentValues values = new ContentValues();
                    values.put("name", GlobalCache.userName);
                    values.put("content", content);
                    values.put("writeTime", System.currentTimeMillis());

                    // 最多保留10条，满了则覆盖最旧的一条
                    if (cursor != null && cursor.getCount() >= 10) {
                        // With writeTime DESC the last row is the oldest, and its id is reused.
                        // Example: with 10 rows, saving new text replaces the row with the
                        // smallest writeTime, and the count stays 10.
                        cursor.moveToLast();
                        db.update("chat", values, "id=?",
                                new String[]{cursor.getInt(cursor.getColumnIndex("id")) + ""});
                    } else {
                        db.insert("chat", null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

    }

    /**
     * Refills historyItems with at most 10 rows from all accounts, newest first, and passes the
     * list to the adapter.
     */
    private void loadChatHistory() {
        if (dbHelper != null) {
            historyItems.clear();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("chat",
                        new String[]{"id", "name", "content", "writeTime"}, null, null, null, null,
                        "writeTime DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    Log.e("test", "chat size = " + cursor.getCount());
                    while (true) {
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        long writeTime = cursor.getLong(cursor.getColumnIndex("writeTime"));
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setId(id);
                        chatMessage.setContent(content);
                        chatMessage.setWriteTime(writeTime);
                        chatMessage.setName(name);
                        historyItems.add(chatMessage);

                        // Stops after the tenth entry or when the cursor runs out, whichever comes
                        // first.
                        if (historyItems.size() == 10 || !cursor.moveToNext()) {
                            break;
                        }
                    }
                    historyAdapter.setMessages(historyItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
    }

}
