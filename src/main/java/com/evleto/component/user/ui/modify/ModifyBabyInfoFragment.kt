/*
 * Lets the user edit the stored baby profile (avatar, name, gender, birth month) and submit it
 * through ModifyBabyInfoViewModel. initViewObservable fills the widgets and the matching string
 * fields from AccountManager's baby. initView wires up a filtered, length-capped name field,
 * gender toggles, an age picker and a permission-gated photo picker whose callback sets headerUrl
 * and isChangeHeader. On save, isModifyFinish validates the fields; a newly picked image is
 * uploaded first and the uploadImage observer then calls modifyBabyInfo with the returned URL,
 * otherwise modifyBabyInfo runs directly. Any emission of isModified makes the fragment go back.
 */
package com.evleto.component.user.ui.modify

import android.text.InputFilter
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.PictureSelectUtil
import com.evleto.component.core.widget.PictureSelectPopup
import com.evleto.component.core.widget.SelectAgeBottomDialog
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.user.R
import com.evleto.general.core.adapter.TextWatcherAdapter
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.characterCount
import com.evleto.general.core.extensions.limitMaxCharacter
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.android.synthetic.main.user_fragment_modify_baby_info.*
import java.util.regex.Matcher
import java.util.regex.Pattern

class ModifyBabyInfoFragment : AppMVVMFragment() {

    override fun getLayoutId() = R.layout.user_fragment_modify_baby_info
    private val mViewModel by viewModels<ModifyBabyInfoViewModel>()
    /**
     * Null when no activity is attached at first access, so the later ?. uses then do nothing.
     */
    private val selectPopup by lazy { activity?.let { PictureSelectPopup(it) } }
    /**
     * True only after imageCallback received a picked image path; it decides whether save uploads
     * first. headerUrl holds either the stored avatar URL or that picked path.
     */
    private var isChangeHeader = false
    private var headerUrl = ""
    /**
     * An empty string means "not set" for these fields, and isModifyFinish relies on that.
     */
    private var babyName = ""
    private var gender = ""
    private var birthMonth = ""
    private var babyId = ""

    override fun getViewModel(): BaseViewModel<*> = mViewModel
    override fun getTitle(): String = getString(R.string.title_user_modify_baby_info)

    override fun onPause() {
        super.onPause()
        QMUIKeyboardHelper.hideKeyboard(et_name)
    }
    override fun loadData() {}

    override fun initView() {
        // Matches any single character that is not an ASCII letter, a digit, an underscore or in
        // the CJK ideograph range.
        val pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5_]")

        // 过滤器
        val inputFilter = InputFilter { source, _, _, _, _, _ ->
            val matcher: Matcher = pattern.matcher(source)
            // The filter sees each inserted chunk as a whole, so one bad character rejects all of
            // it, e.g. pasting "ab!" inserts nothing.
            if (matcher.find()) {
                showToast("只能输入英文，汉字和数字")
                return@InputFilter ""
            }
            return@InputFilter source ?: ""
        }
        et_name.filters = arrayOf(inputFilter)

        selectPopup?.setBtnListener { flag -> choosePic(flag) }
        et_name.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val content = s.toString()
                // Text over the cap is truncated and written back. setText re-enters this listener
                // with the shorter text, and setSelection puts the cursor back at the end because
                // setText resets it.
                if (content.characterCount() > 16) {
                    babyName = content.limitMaxCharacter(16)
                    et_name.setText(babyName)
                    et_name.setSelection(babyName.length)
                } else {
                    babyName = content
                }
            }
        })
        iv_header.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_name)
            checkPermission()
        }
        tv_select_boy.setOnClickListener {
            tv_select_boy.isSelected = true
            tv_select_girl.isSelected = false
            // These literals must match the values read from the stored baby in
            // initViewObservable.
            gender = "BOY"
            QMUIKeyboardHelper.hideKeyboard(et_name)
        }
        tv_select_girl.setOnClickListener {
            tv_select_boy.isSelected = false
            tv_select_girl.isSelected = true
            gender = "GIRL"
            QMUIKeyboardHelper.hideKeyboard(et_name)
        }
        tv_save.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_name)
            if (isModifyFinish()) {
                if (isChangeHeader) {
                    mViewModel.uploadImage(headerUrl)
                } else {
                    mViewModel.modifyBabyInfo(babyId, headerUrl, babyName, gender, birthMonth)
                }
            }
        }
        tv_age.setNoFastClick {
            activity?.let {
                val selectAgePopup = SelectAgeBottomDialog(it)
                // The picked value becomes birthMonth and is shown; tv_age?. guards against the
                // view being gone when the dialog answers.
                selectAgePopup.setDateListener {
                    birthMonth = it
                    tv_age?.text = birthMonth
                }
                XPopup.Builder(it).asCustom(selectAgePopup).show()
            }
        }
    }

    override fun initViewObservable() {
        // With no stored baby every field stays empty, so saving stops at the avatar check.
        AccountManager.getInstance().getBaby()?.let {
            iv_header?.loadCircleImage(it.avatar)
            et_name.setText(it.nickname)
            tv_age.text = it.birthMonth ?: ""
            // Any other gender value leaves gender empty and neither toggle selected.
            when (it.gender) {
                "BOY" -> {
                    gender = "BOY"
                    tv_select_boy.isSelected = true
                    tv_select_girl.isSelected = false
                }
                "GIRL" -> {
                    gender = "GIRL"
                    tv_select_boy.isSelected = false
                    tv_select_girl.isSelected = true
                }
                "UNKNOWN" -> {
                    gender = "UNKNOWN"
                    tv_select_boy.isSelected = false
                    tv_select_girl.isSelected = false
                }
            }
            // Only non-null profile values replace the empty defaults.
            it.avatar?.let { header -> headerUrl = header }
            it.nickname?.let { name -> babyName = name }
            it.birthMonth?.let { birth -> birthMonth = birth }
            it.id?.let { id -> babyId = id }
        }



        mViewModel.isModified.observe(this) {
            onBackPressedSupport()
        }
        mViewModel.uploadImage.observe(this) { imageInfo ->
            if (!imageInfo.url.startsWith("http")) {
                showToast("头像地址错误，请重新选择图片。")
                return@observe
            }
            if (isModifyFinish()) {
                mViewModel.modifyBabyInfo(babyId, imageInfo.url, babyName, gender, birthMonth)
            }
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. gender is empty-checked
     * earlier, so only "UNKNOWN" reaches the later gender branch, which means a loaded UNKNOWN
     * profile must pick a gender before saving.
     */
    private fun isModifyFinish(): Boolean {
        if (headerUrl.isEmpty()) {
            showToast("请选择头像")
        } else if (babyName.isEmpty()) {
            showToast("请输入宝贝名字")
        } else if (gender.isEmpty()) {
            showToast("请选择性别")
        } else if (birthMonth.isEmpty()) {
            showToast("请选择宝贝出生日期")
        } else if (gender.isEmpty() || gender == "UNKNOWN") {
            showToast("请选择宝贝性别")
        } else {
            return true
        }
        return false
    }

    private fun showSelectPop() {
        XPopup.Builder(context).asCustom(selectPopup).show()
    }

    fun checkPermission() {
        val permissions: Array<String> = arrayOf(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
        // The trailing lambda opens the picker popup; the two strings are the explanation and
        // settings prompts passed to PermissionUtil.
        PermissionUtil.checkGranted(permissions, this,
                "波比星球需要存储权限和相机权限，用于保存、选取或拍摄图片。",
                "请在设置页权限管理中允许读写存储和相机权限后重试。") {
            showSelectPop()
        }
    }

    /**
     * Null means picking failed: isChangeHeader is cleared so save won't upload, while headerUrl
     * keeps its previous value. Otherwise the path is stored and previewed as a circle.
     */
    private val imageCallback: (String?) -> Unit = { imageUrl: String? ->
        if (imageUrl == null) {
            isChangeHeader = false
            showToast("选择图片失败，请重试")
        } else {
            isChangeHeader = true
            headerUrl = imageUrl
            requireView().findViewById<ImageView>(R.id.iv_header)?.loadCircleImage(headerUrl)
        }
    }
    /**
     * A flag of 1 opens the camera and any other value opens the album. Both use circular cropping
     * and report to imageCallback.
     */
    private fun choosePic(flag: Int) {
        activity?.let {
            if (flag == 1) {
                PictureSelectUtil.chooseFromCamera(it, isCrop = true, useCircleCrop = true, listener = imageCallback)
            } else {
                PictureSelectUtil.chooseFromAlbum(it, isCrop = true, useCircleCrop = true, listener = imageCallback)
            }
        }
    }
}
