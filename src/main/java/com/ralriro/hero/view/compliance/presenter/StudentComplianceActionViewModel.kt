/*
 * Inherits all entry loading and complying from the base, adding nothing.
 */
package com.ralriro.hero.view.compliance.presenter

import com.ralriro.hero.repository.Repository

class StudentComplianceActionViewModel(private val repository: Repository) : BaseComplianceViewModel(repository)
