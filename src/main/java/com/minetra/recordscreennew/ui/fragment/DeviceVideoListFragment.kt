/*
 * Shows the device's MediaStore videos in a RecyclerView, newest first, and lets the user rename,
 * delete, trim, share or play each entry. On every resume the fragment reruns queryDevVideo
 * (marked @WorkerThread) through ThreadUtils.backToMain. It then takes the result in the second
 * block, swaps in a new list and adapter, and wires the item callbacks. Rename and delete also
 * call ContentResolver in the first block, and they change the in-memory list only when the
 * returned row count is exactly 1. Positions handed to the callbacks are indexes into videoBeans,
 * so that list must match what the adapter shows.
 */
package com.minetra.recordscreennew.ui.fragment

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.WorkerThread
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.minetra.recordscreennew.R
import com.minetra.recordscreennew.base.BaseFragment
import com.minetra.recordscreennew.bean.VideoBean
import com.minetra.recordscreennew.ui.activity.SMTrimVideoActivity
import com.minetra.recordscreennew.ui.adapter.VideoListAdapter
import com.minetra.recordscreennew.ui.view.DeleteVideoDialog
import com.minetra.recordscreennew.ui.view.EditVideoNameDialog
import com.minetra.recordscreennew.utils.ThreadUtils
import com.minetra.recordscreennew.utils.UtilsHelp

import java.io.File

class DeviceVideoListFragment : BaseFragment() {

    /**
     * Reassigned on each load and passed to the adapter. Callback positions index into it, and
     * delete removes from it before notifying the adapter.
     */
    var videoBeans = mutableListOf<VideoBean>()
    /**
     * Built fresh on each edit click just before show(), so it is only read after that assignment.
     */
    lateinit var editVideoNameDialog: EditVideoNameDialog
    lateinit var deleteVideoDialog: DeleteVideoDialog
    /**
     * Stays null until the first load finishes, which is why every use goes through a safe call.
     */
    var videoListAdapter: VideoListAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    /**
     * Reloading here instead of once in onViewCreated means returning from the trim or player
     * screen shows the current MediaStore contents.
     */
    override fun onResume() {
        super.onResume()
        initData()

    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_top_center).text = "本机视频"
        requireView().findViewById<RelativeLayout>(R.id.rl_top_left).visibility = View.GONE
    }

    private fun initData() {
        // The first block builds the list. The second receives it as it and does all the view
        // work.
        ThreadUtils.backToMain({
            queryDevVideo()
        }) {
            videoBeans = it
            val manager = LinearLayoutManager(activity)
            manager.orientation = LinearLayoutManager.VERTICAL
            requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
            // A new adapter and listener set replaces the previous one on every resume.
            videoListAdapter = VideoListAdapter(activity, videoBeans)
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = videoListAdapter
            videoListAdapter?.setOnItemOnClick(object : VideoListAdapter.OnItemOnClick {
                override fun OnEditOnClick(pos: Int) {
                    editVideoNameDialog = EditVideoNameDialog(activity, object : EditVideoNameDialog.OnClick {
                        override fun onLeftClick() {
                        }

                        override fun onRight(msg: String) {

                            // TextUtils.isEmpty is true for null or length 0, so a name of only
                            // spaces is still accepted.
                            if (!TextUtils.isEmpty(msg)) {
                                // The bean is captured now so the background update uses this
                                // entry's id.
                                val videoInfo = videoBeans[pos]

                                ThreadUtils.backToMain({
                                    updateVideo(msg, videoInfo)
                                }) {
                                    // Only a count of 1 means the single row with that _ID was
                                    // renamed. 0 means no row matched, and -1 comes from
                                    // updateVideo when the activity is gone.
                                    if (it == 1) {
                                        videoBeans[pos].name = msg
                                        videoListAdapter?.notifyDataSetChanged()
                                    } else {
                                        ToastUtils.showShort("改名失败")
                                    }

                                }


                            } else {
                                Toast.makeText(activity, "名称不能为空！", Toast.LENGTH_SHORT).show()
                            }

                        }


                    })
                    editVideoNameDialog.show()
                }

                override fun OnDeleteOnClick(pos: Int) {
                    deleteVideoDialog = DeleteVideoDialog(activity, object : DeleteVideoDialog.OnClick {
                        override fun onLeftClick() {
                        }

                        override fun onRight() {
                            // The file on disk is removed here on the calling thread, before the
                            // MediaStore row is deleted in the background block.
                            if (File(videoBeans[pos].location).exists()) {
                                File(videoBeans[pos].location).delete()
                            }
                            val videoInfo = videoBeans[pos]
                            ThreadUtils.backToMain({
                                delVideo(videoInfo)
                            }) {
                                if (it == 1) {
                                    videoBeans.removeAt(pos)
                                    videoListAdapter?.notifyDataSetChanged()
                                    // The empty-state view follows the list size. Deleting the
                                    // only remaining video leaves size 0, which shows tv_no_data
                                    // and hides the list.
                                    if (videoBeans.size > 0) {
                                        requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                                        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
                                        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                                    }
                                } else {
                                    ToastUtils.showShort("删除失败")
                                }

                            }
                        }
                    })
                    deleteVideoDialog.show()
                }

                override fun OnCutClick(pos: Int) {
                    val intent = Intent(activity, SMTrimVideoActivity::class.java)
                    // The trim screen receives the file path under the "videoPath" key. Any new
                    // file it produces shows up through the reload in onResume.
                    intent.putExtra("videoPath", videoBeans[pos].location)
                    startActivityForResult(intent, 100)
                }

                override fun OnShareClick(pos: Int) {
                    UtilsHelp.share(activity, videoBeans[pos].location)
                }

                override fun OnPlayClick(pos: Int) {
                    val path = videoBeans[pos].location
                    val file = File(path)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The authority string must match a FileProvider declared in the manifest,
                        // or getUriForFile throws IllegalArgumentException.
                        val contentUri = FileProvider.getUriForFile(activity, "com.minetra.recordscreennew.provider", File(path))
                        // This flag lets the receiving player read the content URI without holding
                        // storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(contentUri, "video/*")
                        startActivity(intent)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        val uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, "video/*")
                        startActivity(intent)
                    }

                }

            })
            // The same size check used after deletes picks between the empty message and the list
            // after a load.
            requireView().findViewById<TextView>(R.id.tv_no_data).visibility = if (videoBeans.size > 0) View.GONE else View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = if (videoBeans.size > 0) View.VISIBLE else View.GONE
        }


    }

    /**
     * 查询设备媒体文件
     */
    @WorkerThread
    private fun queryDevVideo() : MutableList<VideoBean>{
        // If the fragment is detached, activity is null, the let block is skipped and an empty
        // list is returned.
        val videoList = mutableListOf<VideoBean>()
        activity?.let {
            //获取所需要的媒体信息数据
            val mediaColumns = mutableListOf<String>(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED
            )

            // A null selection returns every video on the external volume. Sorting by DATE_ADDED
            // DESC puts the newest first.
            val cursor = it.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaColumns.toTypedArray(),
                null,
                null,
                "${MediaStore.Video.Media.DATE_ADDED} DESC"
            )

            // moveToFirst is false for an empty result, so the loop is skipped and the cursor is
            // only closed.
            if (cursor.moveToFirst()) {
                do {
                    //路径
                    val location = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                    //id
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                    //名称
                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                    //时长
                    val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                    //大小
                    val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
                    //创建日期
                    val createTime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                    val videoBean = VideoBean()
                    // DATE_ADDED holds seconds since the epoch, and it is stored here as the raw
                    // string.
                    videoBean.createTime = createTime
                    videoBean.name = name
                    videoBean.size = UtilsHelp.getSize(size)
                    videoBean.location = location
                    videoBean.header = location
                    videoBean.id = id
                    // A precision of 4 keeps at most four time units. For example, 75000 ms yields
                    // minutes and seconds only.
                    videoBean.timeLengh = ConvertUtils.millis2FitTimeSpan(duration,4)
                    videoList.add(videoBean)
                } while (cursor.moveToNext())
            }
             cursor.close()

        }
     return videoList
    }

    /**
     * 更新视频数据
     */
    @WorkerThread
    private fun updateVideo(name : String , videoInfo : VideoBean) : Int{
        // -1 marks "no activity" and stays distinct from 0, which means no matching row.
        var result = -1
        activity?.let {
            val values = ContentValues()
            values.put(
                MediaStore.Video.Media.DISPLAY_NAME, name)
        // Only DISPLAY_NAME is written, so DATA (the file path) and the file on disk keep their
        // old name. The _ID is passed as a bound argument to select the one row.
        result =   it.contentResolver.update(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values,
            MediaStore.Video.Media._ID + " = ?",
            arrayOf("${videoInfo.id}")
        )
        }
        return  result
    }

    /**
     * 删除视频
     */

    @WorkerThread
    private fun delVideo(videoInfo : VideoBean) : Int{
        // Same sentinel as updateVideo. Callers count only a return of 1 deleted row as success.
        var result = -1
        activity?.let {
            result = it.contentResolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + " = ?",
                arrayOf("${videoInfo.id}")
            )

        }
        return  result

    }

}
