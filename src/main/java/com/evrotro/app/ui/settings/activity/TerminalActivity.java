/*
 * Provides a raw text terminal to the connected BLE device. While open, it puts the shared BLE
 * service into raw mode and listens to it, so each incoming packet is split into display lines and
 * also appended to a log file. appendBytes gathers bytes into buffer until a line feed or 200
 * characters, and commitLine moves the buffer into the list the RecyclerView shows, keeping the
 * newest 50. Typed commands go out through writeText, and onDestroy undoes raw mode, unregisters
 * and closes the log file.
 */
package com.evrotro.app.ui.settings.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.wheel.R;
import com.evrotro.app.log.DateFormatter;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.service.ServiceListener;
import com.evrotro.app.storage.StoragePaths;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.ui.settings.terminal.TerminalAdapter;
import com.evrotro.app.widgets.SuperImageButton;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class TerminalActivity extends BaseActivity implements View.OnClickListener, ServiceListener {
    protected static final String TAG = "SW->" + TerminalActivity.class.getSimpleName();

    /**
     * Byte seen just before the current one, kept across packets, so a CR at the end of one packet
     * still affects the first byte of the next.
     */
    protected byte lastByte;

    /**
     * Characters of the line still being received; they are not in the list yet.
     */
    protected StringBuilder buffer = new StringBuilder();

    protected TerminalAdapter adapter;

    /**
     * The adapter is built on this same list, so lines added here appear in the RecyclerView after
     * notifyDataSetChanged.
     */
    protected List<String> lines;

    /**
     * Opened lazily on the first received packet, stays null until then, and is closed in
     * onDestroy.
     */
    protected BufferedWriter logWriter;

    protected BLECoreService bleService;

    protected SuperImageButton backButton;
    protected RecyclerView recyclerView;
    protected TextView bufferText;
    protected EditText commandInput;
    protected Button sendButton;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_terminal);

        backButton = (SuperImageButton) findViewById(R.id.btnBack);
        recyclerView = (RecyclerView) findViewById(R.id.rvDataList);
        bufferText = (TextView) findViewById(R.id.tvDataBuffer);
        commandInput = (EditText) findViewById(R.id.edEnterCommand);
        sendButton = (Button) findViewById(R.id.btnSendCommand);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registering makes received data reach onDataReceived; onDestroy removes this listener
        // again.
        bleService = BLEServiceConnection.getInstance().getService();
        bleService.addListener(this);

        lines = new ArrayList<>();
        adapter = new TerminalAdapter(lines);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Left null so that logToFile creates a file only once data actually arrives.
        logWriter = null;
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        // Raw mode is switched on for this screen and switched back off in onDestroy.
        bleService.setRawMode(true);
    }

    @Override
    public void onDataReceived(byte[] data) {
        String str = new String(data);
        FileLogger.error(TAG, "onReceivedCommand:" + str);

        // The same bytes go both to the on-screen lines and, unchanged, to the log file.
        appendBytes(data);
        logToFile(data);
    }

    protected void logToFile(byte[] data) {
        try {
            // If opening fails, logWriter stays null, so the next packet tries to open a file
            // again.
            if (logWriter == null) {
                String dir;
                if (VersionChecker.isHxApp() == VersionChecker.IS_HX_APP) {
                    dir = StoragePaths.hxWheelTerminalDir;
                } else {
                    dir = StoragePaths.evroTroTerminalDir;
                }

                File folder = new File(dir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                long now = System.currentTimeMillis();
                String fileName = DateFormatter.formatDate(now, "yyyy-MM-dd HH:mm:ss") + ".txt";
                // Colons are replaced, so a time such as 10:15:30 becomes 10_15_30 in the file
                // name.
                fileName = fileName.replace(":", "_");
                File file = new File(dir, fileName);
                FileOutputStream outputStream = new FileOutputStream(file);
                logWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
            }
            String str = new String(data);
            logWriter.write(str);
            // Flushing after each packet writes the data to the file right away instead of waiting
            // for close.
            logWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void appendBytes(byte[] data) {
        // Trace: bytes "ab\r\n" append 'a' and 'b', skip the CR, and the LF commits "ab". Bytes
        // "ab\rc" skip the CR, then clear the buffer because 'c' follows a CR, leaving "c".
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];

            // A CR (13) is never added to the buffer; it only makes the next ordinary byte start
            // the buffer over.
            if (b == 13) {
                FileLogger.error(TAG, "0xd");
            } else if (b == 10) {
                commitLine();
                FileLogger.error(TAG, "0xa");
            } else {
                //清理之前的缓存
                if (lastByte == 13) {
                    buffer.delete(0, buffer.length());
                }

                byte[] temp = new byte[1];
                temp[0] = b;
                String str = new String(temp);
                buffer.append(str);

                //当长度大于一定值时就换行
                if (buffer.length() > 200) {
                    commitLine();
                }
            }
            // Updated for CR and LF as well as for ordinary bytes.
            lastByte = b;
        }
    }


    protected void commitLine() {
        FileLogger.error(TAG, "BufferData: " + buffer);

        // An LF right after another commits an empty string, so blank lines appear in the list.
        lines.add(buffer.toString());
        buffer.delete(0, buffer.length());

        // Each call adds exactly one line, so count is at most 1 here, and only the oldest entry
        // at index 0 is removed, leaving 50.
        int count = lines.size() - 50;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                lines.remove(i);
            }
        }

        adapter.notifyDataSetChanged();
        // Keeps the newest line in view.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == sendButton) {
            // Empty input sends nothing; otherwise the field is cleared and the text is written as
            // typed, with no line ending added.
            if (commandInput.getText().length() > 0) {
                String command = commandInput.getText().toString();
                commandInput.setText("");
                bleService.writeText(command);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raw mode goes off and the listener is removed, so the service no longer delivers data to
        // this screen.
        bleService.setRawMode(false);
        bleService.removeListener(this);
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //ServiceListener--------------------------------------------------------------------------------------------------------
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDashboardData(byte[] data) {

    }

    @Override
    public void onUpgradeProgress(int progress) {

    }

    @Override
    public void onRssi(int rssi) {
    }

    @Override
    public void onFirmwareRequest(int length) {

    }
}
