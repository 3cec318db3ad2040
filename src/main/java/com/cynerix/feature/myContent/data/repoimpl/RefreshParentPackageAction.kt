/*
 * Invokable action that asks the local data source to refresh the child packages of one parent
 * package.
 */
package com.cynerix.feature.myContent.data.repoimpl

internal class RefreshParentPackageAction(
    private val impl: MyContentRepositoryImpl,
    private val parentPackageId : Int,
){
    suspend operator fun invoke(){
        impl.localDataSource.refreshChildPackages(parentPackageId)
    }
}
