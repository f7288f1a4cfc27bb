/*
 * Base class for classroom screens. It holds the injected dependencies, a ClassroomViewModel taken
 * from the host activity so sibling fragments share it, and helpers that build sorted behavior
 * labels and student display names. onAttach binds the host as ClassroomListener, onCreate needs
 * mViewModelFactory injected before it runs, and onPause saves mImageMap to preferences, so
 * subclasses must assign mImageMap before the first pause.
 */
package com.ralriro.hero.view.classroom

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BehaviorTypes
import com.ralriro.hero.model.ClassroomBehaviorType
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.BehaviourCodeSparseStore
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import timber.log.Timber
import javax.inject.Inject

abstract class BaseClassroomFragment : Fragment(), InjectableFragment {

    @Inject
    lateinit var mViewModelFactory : ViewModelFactory
    lateinit var mViewModel : ClassroomViewModel
    @Inject
    lateinit var mSharedPref: AppPreferences
    /**
     * Must be assigned by the subclass; onPause reads it, and an unset lateinit throws there.
     */
    lateinit var mImageMap: Map<String, Long>
    @Inject
    lateinit var repository: Repository

    /**
     * Stays unset if the host activity does not implement ClassroomListener.
     */
    lateinit var classroomListener: ClassroomListener

    lateinit var recyclerView: RecyclerView
    lateinit var customLoaderView: CustomLoaderView
    lateinit var emptyMessage: TextView

    protected class PriorityComparator : Comparator<ClassroomBehaviorType> {
        /**
         * Ascending priority, so the lowest priority value comes first.
         */
        override fun compare(o1: ClassroomBehaviorType, o2: ClassroomBehaviorType) = compareValues(o1.priority, o2.priority)
    }

    protected fun buildBehaviorTypes(): List<ClassroomBehaviorType> {
        val behaviorTypes = ArrayList<ClassroomBehaviorType>()
        // One label per code key in the store, resolved to a string resource through its parsed
        // behavior type.
        for (i in 0 until BehaviourCodeSparseStore.instance.behaviourCodesByCode.size()) {
            val behaviorCode = BehaviourCodeSparseStore.instance.behaviourCodesByCode.keyAt(i)
            val behaviorType = BehaviorTypes.parseBehavior(behaviorCode)

            behaviorTypes.add(ClassroomBehaviorType(getString(behaviorType.value), behaviorType.priority))
        }

        // sortedWith is stable, so equal priorities keep the store's iteration order.
        return behaviorTypes.sortedWith(PriorityComparator())
    }

    /**
     * Only adjacent students with equal first names are grouped, so the list should already be
     * sorted by first name for every namesake to be told apart.
     */
    protected fun buildDisplayStudents(studentList: List<Student>):List<Student>{
        val list = ArrayList<List<Student>>()


        var index = 0

        // group consecutive students that share the same first name
        while (index <= studentList.size -1){
            val student = studentList[index]
            val similarList = ArrayList<Student>()


            similarList.add(student)

            index++
            while (index <= studentList.size -1 && student.firstName.equals(studentList[index].firstName)){
                similarList.add(studentList[index])
                index++
            }

            list.add(similarList)
        }

        var returnList = ArrayList<Student>()

        list.forEach {
            if (it.size > 1){
                it.forEach {
                    val fn = it.firstName!!
                    // A first name of six or more characters keeps five characters plus "...". For
                    // example, "Jonathan Smith" becomes "Jonat... S", while "Sarah" stays whole.
                    if (fn.length >= 6){
                        it.displayName = fn.substring(0,5) + "..."
                    } else{
                        it.displayName = fn
                    }
                    // Throws if lastName is null or empty.
                    it.displayName += " " + it.lastName!![0]
                    returnList.add(it)
                }
            }else{
                // A student with no namesake in its run shows the plain first name.
                it[0].displayName = it[0].firstName!!
                returnList.add(it[0])
            }
        }

        return returnList.toList()
    }

    protected fun showSingleBehaviorConfirmation() {
        // start fragment
        val behaviorConfirmationFragment = BehaviorConfirmationFragment.newInstance()

        FragmentUtils.replaceFragmentWithAnimation(requireActivity().supportFragmentManager,
                        R.id.fragment_container,
                        behaviorConfirmationFragment,
                        "SingleBehaviorConfirmationFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            classroomListener = context as ClassroomListener
        } catch (e: ClassCastException) {
            // The cast failure is only logged, and any later use of classroomListener throws.
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(ClassroomViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onPause() {
        // Saves the image cache to preferences before the fragment stops being interactive.
        mSharedPref.cachedImages = mImageMap
        super.onPause()
    }
}
