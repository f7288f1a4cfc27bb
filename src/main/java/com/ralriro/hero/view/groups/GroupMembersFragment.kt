/*
 * Shows the students of the group held as selectedGroup in an activity-scoped GroupsViewModel,
 * using the list and empty or loading views of MultiSelectClassroomFragment. loadStudents fetches
 * the members by the group's customGroupId and sorts them by first plus last name before binding.
 * Each non-loading result also replaces the view model's mStudentList, which the edit screen
 * opened from the menu reads. selectedGroup must be set before this fragment's view is created,
 * because it is dereferenced with !! there.
 */
package com.ralriro.hero.view.groups

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.classroom.MultiSelectClassroomFragment
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModel
import com.ralriro.hero.view.groups.presenter.GroupsViewModel
import timber.log.Timber

class GroupMembersFragment : MultiSelectClassroomFragment() {

    lateinit var mGroupsViewModel: GroupsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        //Instantiate view model used by this
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(ClassroomViewModel::class.java)
        // Taken from the activity, so this is the same GroupsViewModel instance that
        // GroupStudentsFragment reads selectedGroup and mStudentList from.
        mGroupsViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(GroupsViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.groups_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyMessage.text = getString(R.string.no_students_group)

        // No subtitle is passed here, only the group name.
        classroomListener.setTitles(mGroupsViewModel.selectedGroup!!.name, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // In this fragment the add_group item opens the member edit screen, replacing this
        // fragment in fragment_container.
        if (item.itemId == R.id.add_group) {
            Timber.e("Add Group")
            FragmentUtils.replaceFragmentWithAnimation(
                    requireActivity().supportFragmentManager,
                    R.id.fragment_container,
                    GroupStudentsFragment.newInstance(),
                    "EditGroupStudentsFragment")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun loadStudents() {
        // customGroupId must be non-null. A new LiveData is observed on each call, bound to
        // viewLifecycleOwner so it stops when the view is destroyed.
        mGroupsViewModel.getGroupStudents(mGroupsViewModel.selectedGroup?.customGroupId!!).observe(viewLifecycleOwner, Observer<Response<List<Student>>> { response ->
            when (response.status) {
                Response.Status.LOADING -> customLoaderView.setLoadingState(true)
                Response.Status.SUCCESS -> {
                    customLoaderView.setLoadingState(false)
                    // The sort key joins the names with no separator and compares
                    // case-sensitively. For example, "Ann"+"Lee" gives "AnnLee" and "Anna"+"Bell"
                    // gives "AnnaBell"; since 'L' sorts before 'a', AnnLee comes first.
                    val students = response.data!!
                            .sortedWith(compareBy { it.firstName + it.lastName })

                    val displayStudents = buildDisplayStudents(students)

                    // Stored as a mutable copy so the edit screen gets the same rows that are
                    // displayed here.
                    mGroupsViewModel.mStudentList = displayStudents.toMutableList()
                    setupAdapter(displayStudents)
                }
                Response.Status.EMPTY -> {
                    customLoaderView.setLoadingState(false)

                    // An empty list, not null, because the edit screen unwraps mStudentList with
                    // !!.
                    mGroupsViewModel.mStudentList = ArrayList()

                    recyclerView.visibility = View.GONE
                    emptyMessage.visibility = View.VISIBLE
                }
                // On error the list is emptied too, so the edit screen never shows (and removes) the
                // students of a group viewed before.
                Response.Status.ERROR -> {
                    mGroupsViewModel.mStudentList = ArrayList()
                    customLoaderView.setErrorState(true)
                }
            }
        })
    }

    companion object GroupMembersFragmentFactory {
        fun newInstance() : GroupMembersFragment = GroupMembersFragment()
    }

}
