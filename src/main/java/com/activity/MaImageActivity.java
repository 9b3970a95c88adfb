/*
 * Shows the pictures in the application's picture folder as a grid of thumbnails, and lets the
 * user open one in MaImageSwitcherActivity or delete it. onCreate lists the file paths and sizes
 * the tiles from the screen. onResume starts a background loader that decodes downsampled bitmaps
 * and posts each one to mHandler, which places it on the UI thread into the next free slot of a
 * horizontal row of vertical columns. imagePathes is the shared list that tile indexes refer to. A
 * tap pauses the loader through isWait until onResume notifies it, and onDestroy stops it through
 * exit.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.torvania.R;
import com.util.Constant;

import java.io.File;
import java.util.ArrayList;

public class MaImageActivity extends MaBaseActivity
{
    private final String TAG = "smart_" + this.getClass().getSimpleName();
    
    /**
     * Holds one vertical column layout per ConlumCount pictures, added left to right.
     */
    private LinearLayout m_layoutPic;
    private LayoutInflater mInflater;
    /**
     * Screen height, used only to work out how many slots fit in a column.
     */
    private int displayHeight;
    /**
     * Tile indexes point into this list, and it is passed whole to the switcher, so a delete must
     * remove its entry here as well as the file.
     */
    private ArrayList<String> imagePathes;
    /**
     * Decremented before each new column is tagged, so the first column is "columnId_-2"; it is
     * never reset except by a delete.
     */
    private int currentConlumID = -1;
    /**
     * One-based number of the next tile to be placed; it picks both the column and the slot.
     */
    private int currentCount = 1;
    /**
     * Placeholder sizes; onCreate replaces both before any tile is built.
     */
    private int m_nItemW = 176;
    private int m_nItemH = 144;
    /**
     * Set by onDestroy; the loader stops at its next check and skips any pending wait.
     */
    private boolean exit = false;
    private boolean isWait = false;
    /**
     * Guards the one start of m_thread, since a Thread cannot be started twice.
     */
    private boolean firstRun = true;
    
    // 删除文件夹和文件夹里面的文件
    public static boolean deleteFoder(File dir) {  
        if (dir.exists()) {  
            if (dir.isFile()) {  
                return dir.delete();  
            } else if (dir.isDirectory()) {  
                File[] files = dir.listFiles();  
                if (files != null) {  
                    for (int i = 0; i < files.length; i++) {  
                        deleteFoder(files[i]); // 递规的方式删除文件夹  
                    }  
                }  
            }  
            // Failures on children are ignored here and show up only as this delete failing on a
            // non-empty directory.
            if (dir.delete()) {  
                return true;  
            }  
            return false;  
        }  
  
        // A path that does not exist counts as already deleted.
        return true;  
    }
    
    public void CreatDialog(final int nNum){  
        MaCustomDialog.Builder builder =new MaCustomDialog.Builder(this);  
        LayoutInflater inflater = LayoutInflater.from(this);  
            
        builder.setTitle(R.string.all_tips);  
        // nNum must be a valid index into imagePathes, as set by the handler from the tile's path.
        builder.setMessage(getString(R.string.all_del) + " " + imagePathes.get(nNum));  
        builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {   
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                // nNum is an index into imagePathes; the file and its list entry are both removed,
                // and the other tiles are laid out again, each with its picture's new index.
                MaImageActivity.deleteFoder(new File(imagePathes.get(nNum)));
                imagePathes.remove(nNum);
                ArrayList<Constant.GridItemEntity> tiles = new ArrayList<Constant.GridItemEntity>();
                for (int c = 0; c < m_layoutPic.getChildCount(); c++) {
                    ViewGroup column = (ViewGroup) m_layoutPic.getChildAt(c);
                    for (int i = 0; i < column.getChildCount(); i++) {
                        if (column.getChildAt(i).getTag() instanceof Constant.GridItemEntity) {
                            tiles.add((Constant.GridItemEntity) column.getChildAt(i).getTag());
                        }
                    }
                }
                // Clearing the views and resetting both counters makes the rebuild start a fresh
                // first column from slot 0.
                m_layoutPic.removeAllViews();
                currentConlumID = -1;
                currentCount = 1;
                for (Constant.GridItemEntity tile : tiles) {
                    if (tile.index != nNum) {
                        tile.index -= tile.index > nNum ? 1 : 0;
                        // Called directly rather than sent, so every remaining tile is rebuilt
                        // synchronously on the UI thread before the dialog closes.
                        mHandler.handleMessage(mHandler.obtainMessage(0, tile));
                    }
                }
                dialog.cancel();   
            }  
        });  
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.cancel();   
            }  
        });  
        builder.create().show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_ma_image);
        
        ButtonUtil.setButtonListener(MaImageActivity.this, R.id.btn_back, m_clickListener);
        
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        displayHeight = dm.heightPixels;
        // Three tiles fit across; e.g. a width of 1080 gives 360 pixels, and 360*9/11 gives a
        // height of 294 by integer division.
        m_nItemW = dm.widthPixels/3;
        m_nItemH = m_nItemW*9/11;
        
        Log.d(TAG, "m_nItemW = " + m_nItemW + " , m_nItemH = " + m_nItemH);
        
        mInflater = LayoutInflater.from(this);
        imagePathes = new ArrayList<String>();
        
        File dir = new File(MaApplication.getPicPath());
        // listFiles returns null when the folder is missing or unreadable, which leaves the
        // gallery empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File filez = files[i];
                imagePathes.add(filez.getPath().toString());
            }
        }
        
        m_layoutPic = (LinearLayout) this.findViewById(R.id.layout_pic);
    }
    
    @Override
    protected void onResume() {
        // A running loader may be waiting on itself after a tap; notify wakes it.
        if (m_thread.isAlive()) {
            synchronized (m_thread) {
                m_thread.notify();
            }
        } 
        else {
            if (firstRun) {
                firstRun = !firstRun;
                m_thread.start();
            }
        }
        
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        exit = true;
        // Wakes a waiting loader so it can see exit and leave its loop.
        synchronized (m_thread) {
            m_thread.notify();
        }
        super.onDestroy();
    }
    
    /**
     * Waits use this thread object as the monitor, which is the same object onResume and onDestroy
     * notify.
     */
    private Thread m_thread = new Thread() {
        public void run() {
            // The loader reads its own copy, so a delete on the UI thread cannot shift the list
            // under it; the handler finds each picture's current index by its path.
            ArrayList<String> pathes = new ArrayList<String>(imagePathes);
            for (int i=0; i<pathes.size(); i++) {
                if (exit) {
                    break;
                }
                // First pause point, checked before each picture; the flag is cleared before
                // waiting so one tap causes one pause.
                if (isWait) {
                    isWait = !isWait;
                    synchronized(this){
                        try {
                            if (!exit) wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String path = pathes.get(i);
                File file = new File(path);
                if (file.exists() == true) {
                    Constant.GridItemEntity entity = new Constant.GridItemEntity();
                    // A scale of 2 lets a thumbnail be up to four times the tile size in each
                    // direction.
                    Bitmap bmp = GetDrawable(path, 2);
                    if (null != bmp) {
                        // Second pause point, so a tap made during decoding holds the tile back
                        // until resume.
                        if (isWait) {
                            isWait = !isWait;
                            synchronized(this){
                                try {
                                    if (!exit) wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        entity.image = new BitmapDrawable(bmp);
                        entity.path = path;
                        // Provisional index into the copy; the handler replaces it with the index
                        // found by path.
                        entity.index = i;
                        Message message = new Message();
                        message.what = 0;
                        message.obj = entity;
                        
                        // Queues the entity to the UI thread, where the views may be touched.
                        mHandler.sendMessage(message);
                    }
                }
            }
        }
    };
    
    private Handler mHandler = new Handler() {
        @SuppressLint("InflateParams")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Constant.GridItemEntity item = (Constant.GridItemEntity) msg.obj;
                LinearLayout conlumLayout = null;
                LinearLayout entityLayout = null;

                // A picture deleted since it was loaded has no index any more and gets no tile.
                if (item != null && (item.index = imagePathes.indexOf(item.path)) >= 0) {
                    // With a tile height of 294 on a 1920 pixel screen, 1920/294 is 6, less 2
                    // gives 4 slots per column.
                    int ConlumCount=displayHeight/m_nItemH;
                    ConlumCount -= 2;
                    if(ConlumCount<=0)
                        ConlumCount=1;
                    
                    // 确定当前竖排
                    if ((currentCount-1) % ConlumCount > 0) {
                        conlumLayout = (LinearLayout) m_layoutPic
                                .findViewWithTag("columnId_" + currentConlumID);
                    } 
                    else {
                        conlumLayout = (LinearLayout) mInflater.inflate(
                                R.layout.item_column, null);
                        currentConlumID--;
                        conlumLayout.setTag("columnId_" + currentConlumID);
                        // All slots are created empty up front; later tiles fill them by tag.
                        for (int i = 0; i < ConlumCount; i++) {
                            LinearLayout entity = new LinearLayout(MaImageActivity.this);
                            entity.setLayoutParams(new ViewGroup.LayoutParams(
                                    m_nItemW, m_nItemH));
                            entity.setTag("item_" + i);

                            conlumLayout.addView(entity);
                        }
                        m_layoutPic.addView(conlumLayout);
                    }
                    // 确定每竖排的子项
                    int position = currentCount % ConlumCount-1;
                    entityLayout = (LinearLayout) conlumLayout
                            .findViewWithTag("item_" + (position == -1 ? ConlumCount-1 : position));

                    entityLayout.setBackgroundResource(R.drawable.grid_selector);
                    // The entity replaces the "item_" tag, so a filled slot is not found again,
                    // and the delete dialog collects tiles by this tag.
                    entityLayout.setTag(item);
                    entityLayout.setOnClickListener(imageClick);
                    entityLayout.setOnLongClickListener(imageLongClick);
                    entityLayout.setPadding(10, 10, 10 ,10);

                    ImageView img = new ImageView(MaImageActivity.this);
                    img.setBackgroundDrawable(item.image);
                    entityLayout.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                    currentCount++;
                }
                break;
            }
        }
        
    };
    
    private View.OnClickListener imageClick=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Constant.GridItemEntity item = (Constant.GridItemEntity) v.getTag();
            Intent intent = new Intent(MaImageActivity.this, MaImageSwitcherActivity.class);
            // Passes the whole list with the tapped index so the switcher can page through all
            // pictures.
            intent.putStringArrayListExtra("pathes", imagePathes);
            intent.putExtra("index", item.index);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            
            // The pause is only requested while the loader is still running, so a finished loader
            // is not left with a stale flag.
            if (m_thread.isAlive()) {
                isWait = true;
            }
        }
    };
    
    private View.OnLongClickListener imageLongClick = new View.OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            Constant.GridItemEntity item = (Constant.GridItemEntity) v.getTag();
            // Deletion happens only after the user confirms in the dialog.
            CreatDialog(item.index);
            return true;
        }
    };
    
    /**
     * Returns a bitmap decoded at a power-of-two sample size, or null when path is null or the
     * file cannot be decoded.
     */
    private Bitmap GetDrawable(String path, int scale) {
        if (path != null) {
            // 读取图片长宽
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image's dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int nScale = 1;
            // 计算采样比例,使图片不超过 m_nItemW m_nItemH 的 2*scale 倍
            while (true) {
                // For a 4000 by 3000 photo and limits of 1440 by 1176, nScale goes 1, 2, 4 and
                // stops when 1000 by 750 fits.
                if ((width / nScale) > m_nItemW*2*scale || (height / nScale) > m_nItemH*2*scale) {
                    nScale *= 2;
                } else {
                    break;
                }
            }
            options = new BitmapFactory.Options();
            Bitmap bitmap = null;

            options.inSampleSize = nScale;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A second Options object is used so inJustDecodeBounds is off and pixels are really
            // decoded.
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
    
    View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    // The back button only closes the screen, with the slide animation in the
                    // opposite direction from the one used to open the switcher.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
            }
        }
    };
}
