/*
 * Shows the saved screen recordings as a list and lets the user rename, delete, trim, share or
 * play each one. Every resume and every "update" event on the EventBus rebuilds the list from the
 * database through initData. That rebuild first drops records whose file no longer exists. The
 * adapter's click callbacks all index into the same videoBeans list that the adapter displays, so
 * edits to that list followed by notifyDataSetChanged keep the screen and the database in step.
 */
package com.minetra.recordscreennew.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.minetra.recordscreennew.R
import com.minetra.recordscreennew.base.BaseFragment
import com.minetra.recordscreennew.bean.VideoBean
import com.minetra.recordscreennew.db.DBRepository
import com.minetra.recordscreennew.ui.activity.SMTrimVideoActivity
import com.minetra.recordscreennew.ui.adapter.VideoListAdapter
import com.minetra.recordscreennew.ui.view.DeleteVideoDialog
import com.minetra.recordscreennew.ui.view.EditVideoNameDialog
import com.minetra.recordscreennew.ui.view.VideoLocationDialog
import com.minetra.recordscreennew.utils.UtilsHelp

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoListFragment : BaseFragment(){

    lateinit var deleteVideoDialog: DeleteVideoDialog
    var videoListAdapter: VideoListAdapter? = null
    /**
     * Backing list shared with the adapter; initData replaces it with a reversed copy of the
     * database rows, so a callback's pos maps straight to an index here.
     */
    private var videoBeans = arrayListOf<VideoBean>()
    lateinit var videoLocationDialog: VideoLocationDialog
    lateinit var editVideoNameDialog: EditVideoNameDialog


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered once the view exists, since the update handler calls requireView(), and
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        initView()

    }

    override fun onDestroyView() {
        // Unregistering before super keeps update from running after the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up recordings or changes made elsewhere, such as after
        // returning from the trim screen.
        initData()
    }

    private fun initView() {

        // Configures the shared top bar: a title, no left button, and a text-only right button
        // that opens the video location dialog.
        requireView().findViewById<TextView>(R.id.tv_top_center).text = "视频"


        requireView().findViewById<RelativeLayout>(R.id.rl_top_left).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_top_right).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_top_right).text = "视频位置"

        requireView().findViewById<TextView>(R.id.tv_top_right).setOnClickListener {
            // A new dialog is built on each click and replaces the previous instance in the field.
            videoLocationDialog =
                VideoLocationDialog(requireActivity(), object : VideoLocationDialog.OnClick {
                    override fun onLeftClick() {

                    }

                    override fun onRight() {
                        // The right button hands off to the helper that opens the album.
                        UtilsHelp.openAlbum(activity)
                    }

                })
            videoLocationDialog.show()

        }


    }

    /**
     * Rebuilds the list: clear, stop early if the table is empty, purge records with missing
     * files, check for emptiness again, then load, reverse and bind a fresh adapter.
     */
    private fun initData() {
        videoBeans.clear()

        //查询数据
        if (DBRepository.getDaoSession().videoBeanDao.loadAll() == null ||
            DBRepository.getDaoSession().videoBeanDao.loadAll().size <= 0){
            requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
            return
        }

        val query = DBRepository.getDaoSession().videoBeanDao.loadAll()
        //删除不存在文件的数据库

        val lists = arrayListOf<VideoBean>()


        // Records are collected first and deleted in a second loop. For example, with three
        // records where one file was removed from storage, one row is deleted and two remain.
        for (item in query!!){
            if (!File(item!!.location).exists()){
                lists.add(item)
            }


        }
        for (i in 0 until lists.size){
            DBRepository.getDaoSession().videoBeanDao.delete(lists[i])
        }


        // The check runs again because the purge may have removed every record.
        if (DBRepository.getDaoSession().videoBeanDao.loadAll() == null ||
            DBRepository.getDaoSession().videoBeanDao.loadAll().size <= 0){
            requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
            return
        }

        UtilsHelp.log("","query+++${DBRepository.getDaoSession().videoBeanDao.loadAll().size}")

        // Reversing puts the last loaded row first. Rows A, B, C display as C, B, A.
        videoBeans = DBRepository.getDaoSession().videoBeanDao.loadAll() as ArrayList<VideoBean>
        videoBeans.reverse()
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false)

        // Each reload creates a new adapter over the new list and registers the click handlers
        // below on it.
        videoListAdapter = VideoListAdapter(activity, videoBeans)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = videoListAdapter
        videoListAdapter?.setOnItemOnClick(object : VideoListAdapter.OnItemOnClick{
            override fun OnEditOnClick(pos: Int) {



                editVideoNameDialog =
                    EditVideoNameDialog(requireActivity(), object : EditVideoNameDialog.OnClick{
                        override fun onLeftClick() {

                        }

                        override fun onRight(msg: String) {

                            // An empty name is rejected with a toast. Otherwise the entry's name
                            // is changed, written to the database and the list is redrawn.
                            if(!TextUtils.isEmpty(msg)){
                                val videoBean = videoBeans[pos]
                                videoBean.name = msg
                                DBRepository.getDaoSession().videoBeanDao.update(videoBean)

                                videoBeans[pos].name = msg
                                videoListAdapter?.notifyDataSetChanged()
                            }else{
                                Toast.makeText(activity, "名称不能为空！", Toast.LENGTH_SHORT).show()
                            }


                        }

                    })
                editVideoNameDialog.show()
            }

            override fun OnDeleteOnClick(pos: Int) {
                deleteVideoDialog =
                    DeleteVideoDialog(requireActivity(), object : DeleteVideoDialog.OnClick{
                        override fun onLeftClick() {


                        }

                        override fun onRight() {


                            // Deletion order is file, then database row, then list entry. The file
                            // is only deleted if it exists, so a missing file still lets the
                            // record go.
                            val videoFile = File(videoBeans[pos].location)
                            if (videoFile.exists()) {
                                videoFile.delete()
                            }

                            val videoBean = videoBeans[pos]
                            DBRepository.getDaoSession().videoBeanDao.delete(videoBean)


                            videoBeans.removeAt(pos)
                            videoListAdapter?.notifyDataSetChanged()


                            // After removal, the empty message or the list is shown depending on
                            // whether any entries remain.
                            if (videoBeans.size > 0){
                                requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                            }else{
                                requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                            }

                        }

                    })
                deleteVideoDialog.show()

            }

            override fun OnCutClick(pos: Int) {
                // The trim screen receives the file path under the "videoPath" extra. The list
                // refreshes through onResume on return.
                val intentList = Intent(requireActivity(), SMTrimVideoActivity::class.java)
                intentList.putExtra("videoPath", videoBeans[pos].location)
                startActivityForResult(intentList, 100)
            }

            override fun OnShareClick(pos: Int) {
                // Sharing passes the file path to the helper.
                UtilsHelp.share(activity, videoBeans[pos].location)
            }

            override fun OnPlayClick(pos: Int) {


                val path = videoBeans[pos].location
                val video = File(path)

                // From API 24 the file is exposed through the FileProvider authority as a content
                // URI with a read grant for the receiving player. Older versions pass a plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uriForFile: Uri = FileProvider.getUriForFile(
                        requireActivity(),
                        "com.minetra.recordscreennew.provider",
                        File(path)
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uriForFile, "video/*")
                    startActivity(intent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uriForFile: Uri = Uri.fromFile(video)
                    intent.setDataAndType(uriForFile, "video/*")
                    startActivity(intent)
                }


            }

        })

        requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE

    }


    /**
     * Delivered on the main thread, so initData can touch views directly. Only the exact string
     * "update" triggers a reload, and any other String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(msg: String){
        if(msg == "update"){
            initData()
        }
    }


}
