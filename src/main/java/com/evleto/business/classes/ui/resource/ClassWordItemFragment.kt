/*
 * Shows one page of word cards in a vertical list. newInstance stores the words and class id as
 * arguments, onCreate reads them back, and onViewCreated hands both to ClassWordAdapter. Missing
 * arguments fall back to an empty list and an empty id.
 */
package com.evleto.business.classes.ui.resource

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassWordAdapter
import com.evleto.component.core.base.bean.WordDetail
import kotlinx.android.synthetic.main.classes_fragment_word_item.*

class ClassWordItemFragment() : Fragment() {

    private lateinit var wordList: ArrayList<WordDetail>
    private lateinit var classId: String

    // Lazy, so the adapter is first built in onViewCreated, when the fragment already has a
    // context.
    private val wordAdapter: ClassWordAdapter by lazy { ClassWordAdapter(context) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wordList = arguments?.getParcelableArrayList("word_list") ?: arrayListOf()
        classId = arguments?.getString("classId") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.classes_fragment_word_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = wordAdapter
        wordAdapter.setData(wordList, classId)

    }

}
/**
 * Works on an existing instance: it replaces that fragment's arguments and returns the same
 * object, so it must run before onCreate reads them, and its keys must match the ones read there.
 */
fun ClassWordItemFragment.newInstance(wordList:ArrayList<WordDetail>, classId: String): ClassWordItemFragment{
    val args = Bundle()
    args.putParcelableArrayList("word_list", wordList)
    args.putString("classId", classId)
    this.arguments = args
    return this
}
