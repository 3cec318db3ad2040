package com.cynerix.modules.search.content.repo

import javax.inject.Inject

/** Handed to the content search use cases; they build their queries themselves, so it has no members. */
class ContentSearchQueryBuilder @Inject constructor()
