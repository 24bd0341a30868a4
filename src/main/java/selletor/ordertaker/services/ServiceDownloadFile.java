/*
 * Downloads one file per intent into an OrderTaker folder on external storage and reports on it
 * through a notification. Each intent sets the file name, URL and title fields and claims a
 * notification id from MyPreferences. It then posts an indeterminate notification, runs
 * downloadFile on a worker thread and waits for that thread. updateNotification turns the same
 * notification into a failure message, or into a completion message whose tap opens the file
 * through a FileProvider. createNotification must run first because it sets up the builder and
 * manager that updateNotification uses.
 */
package selletor.ordertaker.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ServiceDownloadFile extends IntentService
{

    /**
     * Both createNotification and updateNotification post under this id, so later notices replace
     * the first one.
     */
    int notificationId=0;
    MyPreferences preferences;
    String fileUrl, fileName,title;

    public ServiceDownloadFile() {
        super("OrderTaker");
    }

    //variables declared here
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;


    @Override
    protected void onHandleIntent(Intent intent)
    {
        preferences=new MyPreferences(this);
        fileName=intent.getStringExtra("file_name");
        fileUrl=intent.getStringExtra("file_url");

        title=intent.getStringExtra("title");

        // the stored notification id wraps around after 200
        notificationId = preferences.getNotificationId();
        // Trace: a stored 200 is kept, so 201 is saved and used. Next time 201 exceeds 200, so 1
        // is saved and used, which gives ids 1 to 201.
        if(notificationId>200) notificationId=0;
        preferences.setNotificationId(notificationId+1);
        notificationId = preferences.getNotificationId();

        createNotification();

        //start a download thread here
        Thread t=new Thread(new Runnable() {
            @Override
            public void run()
            {
                downloadFile();
            }
        });
        // onHandleIntent waits for the thread, so the next intent cannot change fileName, fileUrl
        // and title while it runs.
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }

    }


    //download a file from our server here
    private void downloadFile() {
        String PATH = Environment.getExternalStorageDirectory().toString() ;
        File file = new File(PATH, "OrderTaker");
        // mkdir creates only the last folder and its result is ignored. If the folder is still
        // missing, opening the output stream throws and the failure notice is shown.
        if(!file.exists()){
            file.mkdir();
        }

        HttpURLConnection c = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try{

            File target = new File(file, fileName);
            // Rejects names that resolve outside the folder, such as "../x". The trailing
            // separator also stops a sibling folder like OrderTakerX from passing the prefix test.
            if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }

             // Only spaces are encoded; other characters in the URL pass through as given.
             URL url = new URL(fileUrl.replace(" ", "%20"));
            c = (HttpURLConnection) url.openConnection();

            is = c.getInputStream();
            String filePath=file + "/" + fileName;


            fos = new FileOutputStream(filePath);




            int fl=c.getContentLength();
            int read=0;
            byte data[]=new byte[1024];
            long totalRead = 0;
            while((read=is.read(data))!=-1)
            {
                totalRead +=read;
                Message message=new Message();
                Bundle bundle=new Bundle();
                // The percentage is computed in long as totalRead * 100 / fl. For example, the
                // first 1024-byte chunk of a 4096-byte file gives 25.
                bundle.putString("progress",(int) ((totalRead * 100) / fl) +"");
                message.setData(bundle);
                // With isCompleteOrProgress false, updateNotification only logs, so the
                // notification keeps its indeterminate bar until completion or failure.
                updateNotification(false,false,((int) ((totalRead * 100) / fl ))+"",null,null);
                fos.write(data,0,read);
            }


            // The streams are closed before the completion notice so the file is fully written
            // when the user opens it.
            is.close();
            fos.flush();
            fos.close();
            updateNotification(false,true,"100", Uri.fromFile(new File(filePath)),filePath);
        }
        catch(Exception ex)
        {
            if (ExtraKeys.debugMode)ex.printStackTrace();
            // Any exception, including a rejected file name, ends in the failure notice.
            updateNotification(true,true,"0",null,null);
        }
        finally
        {
            try { if (is != null) is.close(); } catch (IOException ignored) {}
            try { if (fos != null) fos.close(); } catch (IOException ignored) {}
            if (c != null) c.disconnect();
        }
    }

    /**
     * isError takes precedence over isCompleteOrProgress. path must be non-null when completing
     * because it is turned into a FileProvider URI.
     */
    private void updateNotification(boolean isError, boolean isCompleteOrProgress, String progress, Uri filePath, String path) {
        if(isError)
        {
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText("Download failed");
            notificationBuilder.setProgress(0, 0, false);

            DebugLog.log("NotificationError",notificationId+"");

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        else if(isCompleteOrProgress)
        {
            DebugLog.log("PATH-PROVIDER",path);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText("Download complete");
            // Removes the progress bar
            notificationBuilder.setProgress(0, 0, false);


            Intent intent=new Intent(Intent.ACTION_VIEW);
            Uri fileUri=FileProvider.getUriForFile(this,
                    "selletor.ordertaker.demoshop.fileprovider",
                    new File(path));
            // The MIME type is looked up for the FileProvider URI so the system can match an app
            // that views that type.
            intent.setDataAndType(fileUri, getContentResolver().getType(fileUri) );
            // The read grant lets the app that opens the file read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setAutoCancel(true);

            notificationManager.notify(notificationId, notificationBuilder.build());
            DebugLog.log("NotificationCompleted",notificationId+"");
        }
        else
        {
            DebugLog.log("NotificationNormal",notificationId+"");
        }

    }

    //create a notification to inform user about running process
    private void createNotification()
    {
        notificationManager=(NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel, so the builder gets the channel id
        // "General Notification"; older versions use the constructor without one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            notificationBuilder=new NotificationCompat.Builder(this,"General Notification");
        }
        else
        {
            notificationBuilder=new NotificationCompat.Builder(this);

        }

        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText("Download in progress")
                .setProgress(100, 0, true);


        notificationManager.notify(notificationId, notificationBuilder.build());
        DebugLog.log("NotificationCreated",notificationId+"");

    }
}
