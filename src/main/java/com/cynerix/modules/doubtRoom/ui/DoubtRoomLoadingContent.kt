/*
 * Shows a centred progress spinner in the primary colour, padded 8 dp, while loading is true, and
 * emits nothing otherwise.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.cynerix.app.R

class DoubtRoomLoadingContent(
    private val loading:Boolean
) {

    @Composable
    fun renderLoadingItem(){
        // The flag is fixed at construction, so the spinner changes only when a new instance is
        // rendered. When the flag is false, the composable adds no layout and takes no space.
        if (loading) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(color = colorResource(id = R.color.colorPrimary))
            }
        }
    }
}
