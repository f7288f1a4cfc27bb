package com.ralriro.hero.model

enum class UserType {
    STUDENT, PARENT, OTHER;
    companion object {
        fun parseUserType(user: User) : UserType{
            if (user.userCategories == null || user.userCategories!!.isEmpty()){
                return OTHER
            }
            // Only the first category counts. A null categoryId there, and ids other than 6 and 7,
            // give OTHER.
            return when (user.userCategories!![0].categoryId) {
                6 -> STUDENT
                7 -> PARENT
                else -> OTHER
            }
        }
    }
}
