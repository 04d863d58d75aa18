/*
 * Builds a one-step wizard for connecting a Matrix account, choosing the step by the runtime type
 * of the given view model. ConnectingWizard puts that single step in a Wizard and provides a
 * remembered hidden registration form through LocalHiddenRegistrationForm. The password step reads
 * that form and submits the username and password to it before logging in. Each step factory turns
 * view-model state flows into titles, button labels and enabled flags, and sends button clicks to
 * view-model calls. A view model that matches no known type is handed to the
 * AdditionalConnectingWizardStep obtained through get.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.wizard.Wizard
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardNavigationButton
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep
import de.taldevel.trixnity.messenger.compose.view.form.LocalHiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.form.rememberHiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountState
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.SSOLoginViewModel

/**
 * Step ids passed to WizardStep; each factory below picks one of these constants.
 */
const val ADD_MATRIX_ACCOUNT = "ADD_MATRIX_ACCOUNT"
const val PASSWORD_LOGIN = "PASSWORD_LOGIN"
/**
 * Shared as the id of three steps: OAuth2 authorization code, OAuth2 device authorization and SSO
 * login.
 */
const val SSO_LOGIN = "SSO_LOGIN"
const val REGISTER_NEW_ACCOUNT = "REGISTER_NEW_ACCOUNT"

/**
 * Accepts any non-null view model, so the mapping to a step happens at runtime rather than through
 * the type system.
 */
@Composable
fun <T : Any> ConnectingWizard(
    viewModel: T
) {
    val i18n = get<I18nView>()
    val additionalConnectingWizardStep = get<AdditionalConnectingWizardStep>()
    val hiddenRegistrationForm = rememberHiddenRegistrationForm()

    // The step list is rebuilt only when the view model, i18n or the additional-step factory
    // changes. The when branches are checked in order, and the else branch passes any other type
    // to additionalConnectingWizardStep.create.
    val wizardSteps = remember(viewModel, i18n, additionalConnectingWizardStep) {
        listOf(
            when (viewModel) {
                is AddMatrixAccountViewModel -> AddMatrixAccountStep(viewModel, i18n)
                is PasswordLoginViewModel -> LoginWithPasswordStep(viewModel, i18n)
                is OAuth2AuthorizationCodeLoginViewModel -> LoginWithOAuth2AuthenticationCodeStep(viewModel, i18n)
                is OAuth2DeviceAuthorizationLoginViewModel -> LoginWithOAuth2DeviceAuthenticationStep(viewModel, i18n)
                is SSOLoginViewModel -> LoginWithSSOStep(viewModel, i18n)
                is RegisterMatrixAccountViewModel -> RegisterNewAccountStep(viewModel, i18n)
                else -> additionalConnectingWizardStep.create(viewModel)
            }
        )
    }
    // The form is provided around Wizard so that step lambdas composed inside it, such as the
    // password step's login button, can read it from LocalHiddenRegistrationForm.current.
    CompositionLocalProvider(LocalHiddenRegistrationForm provides hiddenRegistrationForm) {
        Wizard(wizardSteps, wizardId = "ConnectingWizard")
    }
}

/**
 * Titles and buttons here follow two flows: isFirstMatrixClient drives the title, and
 * hasOtherAccountsOrProfiles decides whether a cancel button exists.
 */
fun AddMatrixAccountStep(
    viewModel: AddMatrixAccountViewModel,
    i18n: I18nView
) = WizardStep(
    id = ADD_MATRIX_ACCOUNT,
    title = {
        val isFirstMatrixClient by viewModel.isFirstMatrixClient.collectAsState()
        when (isFirstMatrixClient) {
            // A null value is treated like true, so the create-account title shows until the flow
            // reports false.
            true, null -> i18n.addMatrixClientCreateMatrixAccount()
            false -> i18n.addMatrixClientAnotherMatrixClient()
        }
    },
    content = {
        AddMatrixAccount(viewModel)
    },
    nextButton = {
        WizardNavigationButton.Custom {
            // This next button has no enabled condition; clicking it always calls passwordLogin on
            // the view model.
            ThemedButton(style = MaterialTheme.components.primaryButton, onClick = { viewModel.passwordLogin() }) {
                Text(i18n.commonNext())
            }
        }
    },
    backButton = {
        val hasOtherAccountsOrProfiles by viewModel.hasOtherAccountsOrProfiles.collectAsState()
        if (hasOtherAccountsOrProfiles) {
            // Cancel is offered only when other accounts or profiles exist; otherwise the step
            // returns WizardNavigationButton.None and shows no back control.
            WizardNavigationButton.Custom {
                ThemedButton(style = MaterialTheme.components.commonButton, onClick = {
                    viewModel.cancel()
                }) { Text(i18n.commonCancel()) }
            }
        } else WizardNavigationButton.None
    },
)

fun LoginWithPasswordStep(
    viewModel: PasswordLoginViewModel,
    i18n: I18nView
) = WizardStep(
    id = PASSWORD_LOGIN,
    title = { i18n.loginAt(viewModel.serverUrl) },
    content = { PasswordLogin(viewModel) },
    nextButton = {
        WizardNavigationButton.Custom {
            // These flows are collected inside the Custom lambda, so their changes recompose only
            // this button.
            val addMatrixAccountState by viewModel.addMatrixAccountState.collectAsState()
            val canLogin by viewModel.canLogin.collectAsState()
            val hiddenRegistrationForm = LocalHiddenRegistrationForm.current
            // On click, the current username and password values are read, submitted to the hidden
            // form, and only then is tryLogin called. The button is enabled only when canLogin is
            // true and the state is not Connecting; for example, canLogin true while Connecting
            // leaves it disabled.
            ThemedButton(
                style = MaterialTheme.components.primaryButton,
                onClick = {
                    val username = viewModel.username.value.text
                    val password = viewModel.password.value.text
                    hiddenRegistrationForm.submit(username, password)
                    viewModel.tryLogin()
                },
                enabled = canLogin && addMatrixAccountState !is AddMatrixAccountState.Connecting,
            ) {
                Text(i18n.login())
            }
        }
    },
    backButton = {
        WizardNavigationButton.Custom {
            // The back label is capitalized with the current locale before display.
            ThemedButton(viewModel::back, style = MaterialTheme.components.commonButton) {
                Text(i18n.commonBack().capitalize(Locale.current))
            }
        }
    },
)

/**
 * The back action is placed in additionalButton instead of backButton. Both the title and the
 * primary label switch on viewModel.type, LOGIN or REGISTER.
 */
fun LoginWithOAuth2AuthenticationCodeStep(
    viewModel: OAuth2AuthorizationCodeLoginViewModel,
    i18n: I18nView
) = WizardStep(
    id = SSO_LOGIN,
    title = {
        when (viewModel.type) {
            OAuth2AuthorizationCodeLoginViewModel.Type.LOGIN -> i18n.loginWithOAuth2()
            OAuth2AuthorizationCodeLoginViewModel.Type.REGISTER -> i18n.registerWithOAuth2()
        }
    },
    content = { OAuth2AuthorizationCodeLogin(viewModel) },
    additionalButton = {
        ThemedButton(viewModel::back, style = MaterialTheme.components.commonButton) {
            Text(i18n.commonBack().capitalize(Locale.current))
        }
    },
    nextButton = {
        WizardNavigationButton.Custom {
            // The start button is enabled only while the state is None, so once startLogin moves
            // the state to anything else, a second start cannot be triggered.
            val state by viewModel.state.collectAsState()
            ThemedButton(
                onClick = { viewModel.startLogin() },
                style = MaterialTheme.components.primaryButton,
                enabled = state is OAuth2AuthorizationCodeLoginViewModel.State.None
            ) {
                Text(
                    when (viewModel.type) {
                        OAuth2AuthorizationCodeLoginViewModel.Type.LOGIN -> i18n.login()
                        OAuth2AuthorizationCodeLoginViewModel.Type.REGISTER -> i18n.register()
                    }
                )
            }
        }
    }
)

/**
 * The title and label are fixed, and back is again placed in additionalButton.
 */
fun LoginWithOAuth2DeviceAuthenticationStep(
    viewModel: OAuth2DeviceAuthorizationLoginViewModel,
    i18n: I18nView
) = WizardStep(
    id = SSO_LOGIN,
    title = { i18n.loginWithOAuth2Device() },
    content = { OAuth2DeviceAuthorizationLogin(viewModel) },
    additionalButton = {
        ThemedButton(viewModel::back, style = MaterialTheme.components.commonButton) {
            Text(i18n.commonBack().capitalize(Locale.current))
        }
    },
    nextButton = {
        WizardNavigationButton.Custom {
            // The open-login-page button is enabled only in the CheckCode state; in every other
            // state it is disabled.
            val state by viewModel.state.collectAsState()
            ThemedButton(
                onClick = { viewModel.openLoginPage() },
                style = MaterialTheme.components.primaryButton,
                enabled = state is OAuth2DeviceAuthorizationLoginViewModel.State.CheckCode
            ) {
                Text(i18n.openLoginPage())
            }
        }
    }
)

/**
 * The login button is disabled while waitForRedirect is true or the account state is Connecting;
 * both must be clear for tryLogin to be clickable.
 */
fun LoginWithSSOStep(
    viewModel: SSOLoginViewModel,
    i18n: I18nView
) = WizardStep(
    id = SSO_LOGIN,
    title = { i18n.loginAt(viewModel.serverUrl) },
    content = {
        SSOLogin(viewModel)
    },
    nextButton = {
        WizardNavigationButton.Custom {
            val addMatrixAccountState by viewModel.addMatrixAccountState.collectAsState()
            val waitForRedirect by viewModel.waitForRedirect.collectAsState()
            ThemedButton(
                style = MaterialTheme.components.primaryButton,
                onClick = {
                    viewModel.tryLogin()
                },
                enabled = waitForRedirect.not() && addMatrixAccountState !is AddMatrixAccountState.Connecting
            ) {
                Text(i18n.login())
            }
        }
    },
    backButton = {
        WizardNavigationButton.Custom {
            ThemedButton(viewModel::back, style = MaterialTheme.components.commonButton) {
                Text(i18n.commonBack().capitalize(Locale.current))
            }
        }
    },
)

/**
 * The register button follows canRegisterNewUser alone, and back delegates to viewModel.back.
 */
fun RegisterNewAccountStep(
    viewModel: RegisterMatrixAccountViewModel,
    i18n: I18nView
) = WizardStep(
    id = REGISTER_NEW_ACCOUNT,
    title = { i18n.registrationHeader() },
    content = { RegisterNewAccount(viewModel) },
    nextButton = {
        WizardNavigationButton.Custom {
            val canRegisterNewUser by viewModel.canRegisterNewUser.collectAsState()
            ThemedButton(style = MaterialTheme.components.primaryButton, onClick = {
                viewModel.register()
            }, enabled = canRegisterNewUser) { Text(i18n.registerNewAccount()) }
        }
    },
    backButton = {
        WizardNavigationButton.Custom {
            ThemedButton(viewModel::back, style = MaterialTheme.components.commonButton) {
                Text(i18n.commonBack().capitalize(Locale.current))
            }
        }
    },
)
