package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.data.mappings.SectionCategories

// The state is received but not acted on.
internal suspend fun MyContentFragment.onSectionCategoriesUpdate(state: Resource<SectionCategories>) {
}
