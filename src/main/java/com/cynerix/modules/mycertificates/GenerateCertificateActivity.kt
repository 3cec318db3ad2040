package com.cynerix.modules.mycertificates

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import java.util.Locale
import javax.inject.Inject

/**
 * The certificate form of a package whose videos are all watched: it is opened with the package
 * ("PACKAGE_ID", "package_title", "PARENT_PACKAGE_ID") and the certificate kind ("CERTIFICATE_TYPE"),
 * which it shows as its title. It loads the fields the certificate asks for, lets the user change
 * them and generates the certificate, which then opens.
 */
class GenerateCertificateActivity : BaseActivity() {

    @Inject
    lateinit var myCertificatesUseCase: MyCertificatesUseCase

    private val viewModel: GenerateCertificateViewModel by viewModels {
        viewModelFactory { initializer { GenerateCertificateViewModel(myCertificatesUseCase) } }
    }

    private var packageId: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this)
        val certificateType = intent.getStringExtra("CERTIFICATE_TYPE")
        title = certificateType
        packageId = intent.getStringExtra("PACKAGE_ID") ?: "0"
        viewModel.generateResult.observe(this) { onGenerated(it) }
        viewModel.certificateAttributes(packageId.toIntOrNull() ?: 0)
        setContent {
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            CertificateForm(uiState)
        }
    }

    private fun onGenerated(data: CertificateData) {
        if (data.status == 400 || data.certificateUrl.isNullOrEmpty()) {
            ToastHelper.show(this, R.string.something_went_wrong, ToastType.ERROR)
            return
        }
        MainApp.getInstance().getEventDispatcher().post("package_quiz_certificate_generated", packageId)
        Utils.openUrl(this, Uri.parse(data.certificateUrl))
        finish()
    }

    @Composable
    private fun CertificateForm(uiState: CertificateUiState) {
        Scaffold { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                when (uiState) {
                    is CertificateUiState.Loading ->
                        if (uiState.isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                color = colorResource(id = R.color.dark_red)
                            )
                        } else {
                            Text(
                                text = stringResource(R.string.something_went_wrong),
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                    is CertificateUiState.HasAttributes -> Fields(uiState)
                }
            }
        }
    }

    @Composable
    private fun Fields(uiState: CertificateUiState.HasAttributes) {
        // The values as the user edits them, first the ones the server filled in.
        val fields = remember(uiState.names) {
            mutableStateMapOf<String, String>().apply {
                uiState.names.forEachIndexed { i, name -> put(name, uiState.values.getOrElse(i) { "" }) }
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            uiState.title?.let { Text(text = it, fontSize = 18.sp) }
            uiState.description?.let { Text(text = it, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp)) }
            uiState.names.forEach { name ->
                Spacer(modifier = Modifier.height(12.dp))
                OutlinedTextField(
                    value = fields[name] ?: "",
                    onValueChange = { fields[name] = it },
                    label = { Text(text = name) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { finish() }) {
                    Text(text = stringResource(R.string.no).uppercase(Locale.ROOT))
                }
                TextButton(onClick = { viewModel.generateCertificate(packageId, HashMap(fields)) }) {
                    Text(text = stringResource(R.string.submit).uppercase(Locale.ROOT))
                }
            }
        }
    }
}
