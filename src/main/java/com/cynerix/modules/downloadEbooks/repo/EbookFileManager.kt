package com.cynerix.modules.downloadEbooks.repo

import com.cynerix.app.MainApp
import java.io.File

/** The e-books kept in a package's own folder (named after the package) in the app's files. */
object EbookFileManager {

    /** Deletes the package's e-book of that file name, or all of them when [fileName] is null. */
    @JvmStatic
    fun deletePackageEbooks(packageName: String?, fileName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        val folder = File(File(MainApp.getInstance().filesDir, "ebooks"), packageName)
        return if (fileName == null) folder.deleteRecursively() else File(folder, fileName).delete()
    }
}
