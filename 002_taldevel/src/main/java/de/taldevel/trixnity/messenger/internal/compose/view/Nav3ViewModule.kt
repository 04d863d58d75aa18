/*
 * Builds the Koin module for the Compose views, plus the view that renders navigation. Most
 * definitions bind a view interface to its implementation as a lazy singleton. Theme and color
 * objects are wired through get(), which resolves each one by constructor parameter type. Every
 * route gets two definitions under a qualifier made from the route's class: a typed
 * NavigationEntry and an AnyNavigationEntry<Route>. getAll collects the second kind into
 * NavigationViewImpl together with the string-qualified scene-strategy and entry-decorator
 * factories. NavigationViewImpl then turns the route list of GetRouteNavigation into a NavDisplay
 * and picks each route's entry by accepts.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.compose.view.connecting.RemoveMatrixAccountView
import de.taldevel.trixnity.messenger.compose.view.connecting.RemoveMatrixAccountViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoPrivacyView
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoPrivacyViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsSizeView
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsSizeViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsThemeView
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsThemeViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.NotificationsSettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.NotificationsSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.PrivacySettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.PrivacySettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.ProfilesSettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.ProfilesSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.RoomListElementSymbolsView
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.RoomListElementSymbolsViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.ShowSearchView
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.ShowSearchViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.LegalFooterView
import de.taldevel.trixnity.messenger.compose.view.settings.LegalFooterViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RoomHeaderView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RoomHeaderViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.ReplyToAreaView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.ReplyToAreaViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.ReadMarkerView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.ReadMarkerViewImpl
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation3.ui.NavDisplay
import de.taldevel.trixnity.messenger.compose.view.media.AudioPlayerView
import de.taldevel.trixnity.messenger.compose.view.media.AudioPlayerViewImpl
import de.taldevel.messenger.compose.view.room.timeline.element.message.AudioRoomMessageTimelineElementView
import de.taldevel.messenger.compose.view.room.timeline.element.message.AudioRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.ClientView
import de.taldevel.trixnity.messenger.compose.view.common.FilePickerTypeSelectionView
import de.taldevel.trixnity.messenger.compose.view.common.FilePickerTypeSelectionViewImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.AdditionalConnectingWizardStep
import de.taldevel.trixnity.messenger.compose.view.connecting.AdditionalConnectingWizardStepImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.MatrixClientInitializationView
import de.taldevel.trixnity.messenger.compose.view.connecting.MatrixClientInitializationViewImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.OAuth2AuthorizationCodeLoginView
import de.taldevel.trixnity.messenger.compose.view.connecting.OAuth2AuthorizationCodeLoginViewImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.OAuth2DeviceAuthorizationLoginView
import de.taldevel.trixnity.messenger.compose.view.connecting.OAuth2DeviceAuthorizationLoginViewImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.PasswordLoginView
import de.taldevel.trixnity.messenger.compose.view.connecting.PasswordLoginViewImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.RegisterNewAccountView
import de.taldevel.trixnity.messenger.compose.view.connecting.RegisterNewAccountViewImpl
import de.taldevel.trixnity.messenger.compose.view.connecting.ServerInputFieldView
import de.taldevel.trixnity.messenger.compose.view.connecting.ServerInputFieldViewImpl
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.profiles.ProfileCreationView
import de.taldevel.trixnity.messenger.compose.view.profiles.ProfileCreationViewImpl
import de.taldevel.trixnity.messenger.compose.view.profiles.ProfileSelectionView
import de.taldevel.trixnity.messenger.compose.view.profiles.ProfileSelectionViewImpl
import de.taldevel.trixnity.messenger.compose.view.profiles.ProfilesView
import de.taldevel.trixnity.messenger.compose.view.profiles.ProfilesViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.JoinRoomActionView
import de.taldevel.trixnity.messenger.compose.view.room.JoinRoomActionViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.RoomView
import de.taldevel.trixnity.messenger.compose.view.room.RoomViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.ChangePowerLevelView
import de.taldevel.trixnity.messenger.compose.view.room.settings.ChangePowerLevelViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.ExportRoomView
import de.taldevel.trixnity.messenger.compose.view.room.settings.ExportRoomViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomDevInfoView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomDevInfoViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsExportRoomView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsExportRoomViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsHistoryVisibilityView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsHistoryVisibilityViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsMemberListElementView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsMemberListElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsTopicView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsTopicViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.UserProfileView
import de.taldevel.trixnity.messenger.compose.view.room.settings.UserProfileViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersToRoomView
import de.taldevel.trixnity.messenger.compose.view.room.settings.AddMembersToRoomViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.ChangeRoomAvatarView
import de.taldevel.trixnity.messenger.compose.view.room.settings.ChangeRoomAvatarViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsJoinRulesView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsJoinRulesViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsLeaveRoomView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsLeaveRoomViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsMemberListView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsMemberListViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsNotificationsView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsNotificationsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsPowerlevelView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsPowerlevelViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsSecurityView
import de.taldevel.trixnity.messenger.compose.view.room.settings.RoomSettingsSecurityViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.SearchUsersSettingsView
import de.taldevel.trixnity.messenger.compose.view.room.settings.SearchUsersSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementDevInfoView
import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementDevInfoViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementMetadataView
import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementMetadataViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.AudioRecordingAreaView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.AudioRecordingAreaViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.LocationReplyView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.LocationReplyViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachmentSendButtonView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachmentSendButtonViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachmentTitleView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachmentTitleViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachmentView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachmentViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.TypingIndicatorView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.TypingIndicatorViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.UnknownReplyView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.UnknownReplyViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.ScrollToEndButtonView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.ScrollToEndButtonViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.MessageReactionsView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.MessageReactionsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.RedactedTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.RedactedTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.ImageTimelineElementDetailsView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.ImageTimelineElementDetailsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.PdfTimelineElementDetailsView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.PdfTimelineElementDetailsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.DesktopPDFReaderFactory
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details.PDFReaderFactory
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.EncryptedErrorTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.EncryptedErrorTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.EncryptedWaitTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.EncryptedWaitTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.FileBasedRoomMessageTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.FileBasedRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.FileRoomMessageTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.FileRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.LocationRoomMessageTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.LocationRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.ImageRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.TextBasedRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VerificationCancelTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VerificationCancelTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VerificationDoneMessageTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VerificationDoneMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VerificationRequestRoomMessageTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VerificationRequestRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VideoRoomMessageTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.VideoRoomMessageTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.AvatarStateTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.AvatarStateTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.CreateStateTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.CreateStateTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.PowerLevelTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.PowerLevelTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.TombstoneStateTimelineElementView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.state.TombstoneStateTimelineElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewChatView
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewChatViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewGroupView
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewGroupViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.AccountDataView
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.AccountDataViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.AccountOptionsView
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.AccountOptionsViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.CloseProfileView
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.CloseProfileViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.JoinedRoomListView
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.JoinedRoomListViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.KnockRoomListElement
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.KnockRoomListElementImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.RoomListElementView
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.RoomListElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchGroupView
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchGroupViewImpl
import de.taldevel.trixnity.messenger.compose.view.root.IsSinglePane
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchFieldView
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchFieldViewImpl
import de.taldevel.trixnity.messenger.compose.view.search.UsersInGroupView
import de.taldevel.trixnity.messenger.compose.view.search.UsersInGroupViewImpl
import de.taldevel.trixnity.messenger.compose.view.search.user.homeserver.HomeserverSearchResultElementView
import de.taldevel.trixnity.messenger.compose.view.search.user.homeserver.HomeserverSearchResultElementViewImpl
import de.taldevel.trixnity.messenger.compose.view.search.user.homeserver.HomeserverSearchResultView
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchResultListViewImpl
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchResultListView
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchUsersView
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchUsersViewImpl
import de.taldevel.trixnity.messenger.compose.view.search.user.homeserver.HomeserverSearchProviderToggleView
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchResultViewSelector
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchProviderToggleView
import de.taldevel.trixnity.messenger.compose.view.settings.AccountSetupWizardStepList
import de.taldevel.trixnity.messenger.compose.view.settings.AccountSetupWizardStepListImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AccountsSettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.AccountsSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AdditionalAccountSetupWizardStep
import de.taldevel.trixnity.messenger.compose.view.settings.AdditionalAccountSetupWizardStepImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoImprintView
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoImprintViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoLicensesView
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoLicensesViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoView
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsColorView
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsColorViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.AppearanceSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.AvatarCutterView
import de.taldevel.trixnity.messenger.compose.view.settings.AvatarCutterViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.DeviceSettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.DeviceSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.settings.UserSettingsView
import de.taldevel.trixnity.messenger.compose.view.settings.UserSettingsViewImpl
import de.taldevel.trixnity.messenger.compose.view.sharing.ShareDataView
import de.taldevel.trixnity.messenger.compose.view.sharing.ShareDataViewImpl
import de.taldevel.trixnity.messenger.compose.view.theme.DefaultAccentColor
import de.taldevel.trixnity.messenger.compose.view.theme.MessengerColorScheme
import de.taldevel.trixnity.messenger.compose.view.theme.MessengerColorSchemeImpl
import de.taldevel.trixnity.messenger.compose.view.theme.Theme
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeComponents
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeComponentsImpl
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeDarkColorScheme
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeDarkColorSchemeImpl
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeDarkMessengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeHighContrastDarkColorScheme
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeHighContrastDarkColorSchemeImpl
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeHighContrastLightColorScheme
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeHighContrastLightColorSchemeImpl
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeImpl
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeLightColorScheme
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeLightColorSchemeImpl
import de.taldevel.trixnity.messenger.compose.view.theme.ThemeLightMessengerColors
import de.taldevel.trixnity.messenger.compose.view.uia.UiaActionConfirmationView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaActionConfirmationViewImpl
import de.taldevel.trixnity.messenger.compose.view.uia.UiaDummyStepView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaDummyStepViewImpl
import de.taldevel.trixnity.messenger.compose.view.uia.UiaEmailIdentityStepView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaEmailIdentityStepViewImpl
import de.taldevel.trixnity.messenger.compose.view.uia.UiaFallbackFlowView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaFallbackFlowViewImpl
import de.taldevel.trixnity.messenger.compose.view.uia.UiaMsisdnStepView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaMsisdnStepViewImpl
import de.taldevel.trixnity.messenger.compose.view.uia.UiaPasswordInputView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaPasswordInputViewImpl
import de.taldevel.trixnity.messenger.compose.view.uia.UiaRegistrationTokenView
import de.taldevel.trixnity.messenger.compose.view.uia.UiaRegistrationTokenViewImpl
import de.taldevel.trixnity.messenger.compose.view.verification.SelfVerificationWizardStepList
import de.taldevel.trixnity.messenger.compose.view.verification.SelfVerificationWizardStepListImpl
import de.taldevel.trixnity.messenger.compose.view.verification.v2.SelfVerificationWizardView
import de.taldevel.trixnity.messenger.compose.view.verification.v2.SelfVerificationWizardViewImpl
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.EntryDecoratorFactory
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.saveable.SaveableStateHolderNavEntryDecoratorFactory
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.saveable.SaveableStateHolderNavEntryDecoratorFactoryImpl
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.SceneStrategyFactory
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.createStrategy
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.AccountSetupRoute
import de.taldevel.trixnity.messenger.internal.routes.AvatarCutterRoute
import de.taldevel.trixnity.messenger.internal.routes.JoinRoomActionRoute
import de.taldevel.trixnity.messenger.internal.routes.ReportMessageRoute
import de.taldevel.trixnity.messenger.internal.routes.SendAttachmentRoute
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import de.taldevel.trixnity.messenger.internal.routes.SyncRoute
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.VerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.AddMembersRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.ExportRoomRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.PowerlevelRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomDevInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementDevInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementMetadataRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.UserProfileRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AccountsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppInfoRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.BlockedContactsSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewChatRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewGroupRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.PrivacySettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.SearchGroupRoute
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import de.taldevel.trixnity.messenger.internal.routes.root.AddMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationFailureRoute
import de.taldevel.trixnity.messenger.internal.routes.root.MatrixClientInitializationRoute
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2AuthorizationCodeLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.OAuth2DeviceAuthorizationLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.root.RegisterMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.root.RemoveMatrixAccountRoute
import de.taldevel.trixnity.messenger.internal.routes.root.SSOLoginRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaActionConfirmationRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepDummyRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepEmailIdentityRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepFallbackRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepMsisdnRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepPasswordRoute
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepRegistrationTokenRoute
import de.taldevel.trixnity.messenger.util.BackHandler
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateGroupOptionsView
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateGroupOptionsViewImpl
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewGroupOptionsView
import de.taldevel.trixnity.messenger.compose.view.roomlist.create.CreateNewGroupOptionsViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePillView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePillViewImpl
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RedactionWarningView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RedactionWarningViewImpl
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The views' part of the messenger's DI: the implementation of each view, the texts, the theme, the navigation
 * entries of all routes, the scene strategies, the entry decorators, the navigation display and the client view.
 */
fun nav3ViewModuleFactory(): Module = module {
    // With no type argument, this binds to SearchResultViewSelector itself.
    // HomeserverSearchResultView is passed as a value and is not constructed here.
    single { SearchResultViewSelector(listOf(HomeserverSearchResultView)) }
    // single<Interface> { Impl() } binds only the interface, so get<UserSearchResultListView>()
    // finds this instance while a lookup by the Impl class finds nothing. The instance is created
    // on the first lookup and then reused for the life of the Koin application.
    single<UserSearchResultListView> { UserSearchResultListViewImpl() }
    single<SearchUsersView> { SearchUsersViewImpl() }
    // The star projection means a single definition serves the erased SearchProviderToggleView
    // class. A second unqualified definition of that class would collide with it.
    single<SearchProviderToggleView<*>> { HomeserverSearchProviderToggleView() }
    single<AccountDataView> { AccountDataViewImpl() }
    single<AccountOptionsView> { AccountOptionsViewImpl() }
    // Bound by interface like its neighbours, so swapping the implementation means changing only
    // this lambda.
    single<AccountsSettingsView> { AccountsSettingsViewImpl() }
    single<AddMembersToRoomView> { AddMembersToRoomViewImpl() }
    // The explicit type argument makes the compiler check that
    // AdditionalAccountSetupWizardStepImpl is an AdditionalAccountSetupWizardStep.
    single<AdditionalAccountSetupWizardStep> { AdditionalAccountSetupWizardStepImpl() }
    single<AdditionalConnectingWizardStep> { AdditionalConnectingWizardStepImpl() }
    single<AppInfoImprintView> { AppInfoImprintViewImpl() }
    single<AppInfoLicensesView> { AppInfoLicensesViewImpl() }
    single<AppInfoView> { AppInfoViewImpl() }
    single<AppearanceSettingsColorView> { AppearanceSettingsColorViewImpl() }
    single<AppearanceSettingsView> { AppearanceSettingsViewImpl() }
    single<AudioRecordingAreaView> { AudioRecordingAreaViewImpl() }
    // This same instance is later fetched into the timeline selector's list, so the selector and
    // any direct lookup share one object.
    single<AudioRoomMessageTimelineElementView> { AudioRoomMessageTimelineElementViewImpl() }
    single<AvatarCutterView> { AvatarCutterViewImpl() }
    // Also fetched into the timeline selector's list, so the selector and direct lookups share
    // this instance.
    single<AvatarStateTimelineElementView> { AvatarStateTimelineElementViewImpl() }
    single<ChangeRoomAvatarView> { ChangeRoomAvatarViewImpl() }
    single<CloseProfileView> { CloseProfileViewImpl() }
    single<CreateNewChatView> { CreateNewChatViewImpl() }
    single<CreateNewGroupView> { CreateNewGroupViewImpl() }
    // Shared with the timeline selector, which fetches it by this interface type.
    single<CreateStateTimelineElementView> { CreateStateTimelineElementViewImpl() }
    single<DeviceSettingsView> { DeviceSettingsViewImpl() }
    // Fetched into the timeline selector's list by its interface, so this definition has to stay
    // bound to EncryptedErrorTimelineElementView.
    single<EncryptedErrorTimelineElementView> { EncryptedErrorTimelineElementViewImpl() }
    // Also part of the timeline selector's list through get.
    single<EncryptedWaitTimelineElementView> { EncryptedWaitTimelineElementViewImpl() }
    // This view is not in the timeline selector's list, which names
    // FileRoomMessageTimelineElementView instead. Only lookups by this interface reach it.
    single<FileBasedRoomMessageTimelineElementView> { FileBasedRoomMessageTimelineElementViewImpl() }
    single<FilePickerTypeSelectionView> { FilePickerTypeSelectionViewImpl() }
    // Shared with the timeline selector through get.
    single<FileRoomMessageTimelineElementView> { FileRoomMessageTimelineElementViewImpl() }
    single<HomeserverSearchResultElementView> { HomeserverSearchResultElementViewImpl() }
    single<ImageTimelineElementDetailsView> { ImageTimelineElementDetailsViewImpl() }
    single<PdfTimelineElementDetailsView> { PdfTimelineElementDetailsViewImpl() }
    // Any get<PDFReaderFactory>() receives this one DesktopPDFReaderFactory.
    single<PDFReaderFactory> { DesktopPDFReaderFactory() }
    single<JoinRoomActionView> { JoinRoomActionViewImpl() }
    single<JoinedRoomListView> { JoinedRoomListViewImpl() }
    single<RoomListElementSymbolsView> { RoomListElementSymbolsViewImpl() }
    single<ShowSearchView> { ShowSearchViewImpl() }
    single<LegalFooterView> { LegalFooterViewImpl() }
    single<RoomHeaderView> { RoomHeaderViewImpl() }
    single<ReadMarkerView> { ReadMarkerViewImpl() }
    single<ReplyToAreaView> { ReplyToAreaViewImpl() }
    single<KnockRoomListElement> { KnockRoomListElementImpl() }
    single<LocationReplyView> { LocationReplyViewImpl() }
    // Fetched into the timeline selector's list, so removing this binding would make building the
    // selector fail.
    single<LocationRoomMessageTimelineElementView> { LocationRoomMessageTimelineElementViewImpl() }
    single<MatrixClientInitializationView> { MatrixClientInitializationViewImpl() }
    single<MessageReactionsView> { MessageReactionsViewImpl() }
    single<OAuth2AuthorizationCodeLoginView> { OAuth2AuthorizationCodeLoginViewImpl() }
    single<OAuth2DeviceAuthorizationLoginView> { OAuth2DeviceAuthorizationLoginViewImpl() }
    single<PasswordLoginView> { PasswordLoginViewImpl() }
    // Shared with the timeline selector through get.
    single<PowerLevelTimelineElementView> { PowerLevelTimelineElementViewImpl() }
    single<ProfileCreationView> { ProfileCreationViewImpl() }
    single<ProfileSelectionView> { ProfileSelectionViewImpl() }
    single<ProfilesView> { ProfilesViewImpl() }
    // Shared with the timeline selector through get.
    single<RedactedTimelineElementView> { RedactedTimelineElementViewImpl() }
    single<RegisterNewAccountView> { RegisterNewAccountViewImpl() }
    single<RoomListElementView> { RoomListElementViewImpl() }
    single<RoomSettingsJoinRulesView> { RoomSettingsJoinRulesViewImpl() }
    single<RoomSettingsLeaveRoomView> { RoomSettingsLeaveRoomViewImpl() }
    single<RoomSettingsMemberListView> { RoomSettingsMemberListViewImpl() }
    single<RoomSettingsNotificationsView> { RoomSettingsNotificationsViewImpl() }
    single<RoomSettingsPowerlevelView> { RoomSettingsPowerlevelViewImpl() }
    single<RoomSettingsSecurityView> { RoomSettingsSecurityViewImpl() }
    single<RoomView> { RoomViewImpl() }
    // A definition of its own type, separate from the EntryDecoratorFactory qualified
    // "saveableState" further down. The two are never merged by Koin.
    single<SaveableStateHolderNavEntryDecoratorFactory> { SaveableStateHolderNavEntryDecoratorFactoryImpl() }
    single<SearchGroupView> { SearchGroupViewImpl() }
    single<SearchUsersSettingsView> { SearchUsersSettingsViewImpl() }
    single<SelfVerificationWizardView> { SelfVerificationWizardViewImpl() }
    single<SendAttachmentSendButtonView> { SendAttachmentSendButtonViewImpl() }
    single<SendAttachmentTitleView> { SendAttachmentTitleViewImpl() }
    single<SendAttachmentView> { SendAttachmentViewImpl() }
    single<ServerInputFieldView> { ServerInputFieldViewImpl() }
    single<ShareDataView> { ShareDataViewImpl() }
    // Theme, the components and both base color schemes are plain singletons with no constructor
    // dependencies here.
    single<Theme> { ThemeImpl() }
    single<ThemeComponents> { ThemeComponentsImpl() }
    single<ThemeDarkColorScheme> { ThemeDarkColorSchemeImpl() }
    single<ThemeLightColorScheme> { ThemeLightColorSchemeImpl() }
    single<TimelineElementDevInfoView> { TimelineElementDevInfoViewImpl() }
    single<TimelineElementMetadataView> { TimelineElementMetadataViewImpl() }
    // Shared with the timeline selector through get.
    single<TombstoneStateTimelineElementView> { TombstoneStateTimelineElementViewImpl() }
    single<TypingIndicatorView> { TypingIndicatorViewImpl() }
    // The interface is declared with a composable create(UiaActionConfirmationViewModel), and the
    // type argument forces the Impl to provide it.
    single<UiaActionConfirmationView> { UiaActionConfirmationViewImpl() }
    single<UiaDummyStepView> { UiaDummyStepViewImpl() }
    single<UiaEmailIdentityStepView> { UiaEmailIdentityStepViewImpl() }
    single<UiaFallbackFlowView> { UiaFallbackFlowViewImpl() }
    // Like the other uia steps, this is bound to its interface, whose create takes a
    // UiaStepMsisdnViewModel.
    single<UiaMsisdnStepView> { UiaMsisdnStepViewImpl() }
    // Bound to the interface whose create takes a UiaStepPasswordViewModel.
    single<UiaPasswordInputView> { UiaPasswordInputViewImpl() }
    single<UiaRegistrationTokenView> { UiaRegistrationTokenViewImpl() }
    single<UnknownReplyView> { UnknownReplyViewImpl() }
    single<ScrollToEndButtonView> { ScrollToEndButtonViewImpl() }
    single<UserSearchFieldView> { UserSearchFieldViewImpl() }
    single<UserSettingsView> { UserSettingsViewImpl() }
    single<UsersInGroupView> { UsersInGroupViewImpl() }
    // The four lines from here on feed the timeline selector through get as well.
    single<VerificationCancelTimelineElementView> { VerificationCancelTimelineElementViewImpl() }
    single<VerificationDoneMessageTimelineElementView> { VerificationDoneMessageTimelineElementViewImpl() }
    single<VerificationRequestRoomMessageTimelineElementView> { VerificationRequestRoomMessageTimelineElementViewImpl() }
    single<VideoRoomMessageTimelineElementView> { VideoRoomMessageTimelineElementViewImpl() }
    single<AudioPlayerView> { AudioPlayerViewImpl() }
    // Bound to its own class, so a lookup has to ask for exactly I18nView.
    single { I18nView() }
    // The top byte of this ARGB value is FF, so the default accent color is fully opaque.
    single { DefaultAccentColor(Color(0xFF3F6FB5)) }
    // Bound to its own class, with no interface in between.
    single { ThemeLightMessengerColors() }
    single { ThemeDarkMessengerColors() }
    // The single get() is resolved by the type of the constructor's parameter. That type must be
    // defined somewhere in the Koin application, or resolution fails the first time this scheme is
    // requested.
    single<ThemeHighContrastLightColorScheme> { ThemeHighContrastLightColorSchemeImpl(get()) }
    // Same as the light high-contrast scheme: one dependency, looked up by the constructor's
    // parameter type.
    single<ThemeHighContrastDarkColorScheme> { ThemeHighContrastDarkColorSchemeImpl(get()) }
    // Each of the four get() calls takes its type from the matching constructor parameter. None of
    // them is resolved until MessengerColorScheme is first requested.
    single<MessengerColorScheme> { MessengerColorSchemeImpl(get(), get(), get(), get()) }
    // The explicit type argument asks Koin for the nested Features type. Features is not defined
    // in this module, so it must come from another module in the same application.
    single<AccountSetupWizardStepList> { AccountSetupWizardStepListImpl(get<MatrixMessengerConfiguration.Features>()) }
    // Gets the same Features definition as the account setup step list.
    single<SelfVerificationWizardStepList> { SelfVerificationWizardStepListImpl(get<MatrixMessengerConfiguration.Features>()) }
    // Built once, from the views in the order written here. Two of the views are constructed
    // inline instead of fetched, so this selector holds its own instances of
    // ImageRoomMessageTimelineElementViewImpl and TextBasedRoomMessageTimelineElementViewImpl,
    // which are not registered anywhere in this module.
    single {
        TimelineElementViewSelector(
            listOf(
                get<AudioRoomMessageTimelineElementView>(),
                get<AvatarStateTimelineElementView>(),
                get<CreateStateTimelineElementView>(),
                get<EncryptedErrorTimelineElementView>(),
                get<EncryptedWaitTimelineElementView>(),
                get<FileRoomMessageTimelineElementView>(),
                ImageRoomMessageTimelineElementViewImpl(),
                get<LocationRoomMessageTimelineElementView>(),
                get<PowerLevelTimelineElementView>(),
                get<RedactedTimelineElementView>(),
                get<TombstoneStateTimelineElementView>(),
                get<VerificationCancelTimelineElementView>(),
                get<VerificationDoneMessageTimelineElementView>(),
                get<VerificationRequestRoomMessageTimelineElementView>(),
                get<VideoRoomMessageTimelineElementView>(),
                TextBasedRoomMessageTimelineElementViewImpl(),
            )
        )
    }

    // Each route gets a pair of definitions under a qualifier made from its class.
    // NavigationEntry<AccountSetupRoute> and NavigationEntry<AccountsRoute> erase to the same
    // class, so only the qualifier stops one from replacing the other. The
    // AnyNavigationEntry<Route> definitions depend on it the same way.
    single<NavigationEntry<AccountSetupRoute>>(named<AccountSetupRoute>()) { AccountSetupEntryFactory()(this, it) }
    // Only this AnyNavigationEntry half is collected by getAll for NavigationViewImpl. A route
    // without it ends in the "no navigation entry" error at runtime.
    single<AnyNavigationEntry<Route>>(named<AccountSetupRoute>()) { AccountSetupAnyNavigation(this, it) }
    // The call AccountsNavigationEntryFactory() returns a value, which is then invoked with the
    // definition's Scope and ParametersHolder. It can therefore make further Koin lookups and read
    // any parameters passed in at get time.
    single<NavigationEntry<AccountsRoute>>(named<AccountsRoute>()) { AccountsNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<AccountsRoute>()) { AccountsAnyNavigationEntryProvider(this, it) }
    // Same pair as above for AddMatrixAccountRoute, qualified by its class.
    single<NavigationEntry<AddMatrixAccountRoute>>(named<AddMatrixAccountRoute>()) { AddMatrixAccountEntryProvider()(this, it) }
    single<AnyNavigationEntry<Route>>(named<AddMatrixAccountRoute>()) { AddMatrixAccountAnyEntry(this, it) }
    // AddMembersRoute comes from the routes.extras package. It is keyed by its own class like
    // every other route.
    single<NavigationEntry<AddMembersRoute>>(named<AddMembersRoute>()) { AddMembersNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<AddMembersRoute>()) { AddMembersAnyNavigation(this, it) }
    single<NavigationEntry<AppInfoRoute>>(named<AppInfoRoute>()) { AppInfoNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<AppInfoRoute>()) { AppInfoAnyNavigationEntryFactory(this, it) }
    // This one is called directly with (this, it), with no call in front. Both shapes hand over
    // the same Scope and parameters.
    single<NavigationEntry<AppearanceSettingsRoute>>(named<AppearanceSettingsRoute>()) { AppearanceSettingsNavigationEntryFactory(this, it) }
    single<AnyNavigationEntry<Route>>(named<AppearanceSettingsRoute>()) { AppearanceSettingsAnyNavigationEntryFactory(this, it) }
    single<NavigationEntry<AvatarCutterRoute>>(named<AvatarCutterRoute>()) { AvatarCutterNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<AvatarCutterRoute>()) { AvatarCutterAnyNavigationEntryProvider(this, it) }
    // The blocked-contacts route uses the direct-call shape for both of its definitions.
    single<NavigationEntry<BlockedContactsSettingsRoute>>(named<BlockedContactsSettingsRoute>()) { BlockedContactsSettingsNavigationEntryProvider(this, it) }
    single<AnyNavigationEntry<Route>>(named<BlockedContactsSettingsRoute>()) { BlockedContactsSettingsAnyNavigationEntryProvider(this, it) }
    single<NavigationEntry<CreateNewChatRoute>>(named<CreateNewChatRoute>()) { CreateNewChatNavigationEntryProvider(this, it) }
    single<AnyNavigationEntry<Route>>(named<CreateNewChatRoute>()) { CreateNewChatAnyNavigationEntryProvider(this, it) }
    single<NavigationEntry<CreateNewGroupRoute>>(named<CreateNewGroupRoute>()) { CreateNewGroupNavigationEntryProvider(this, it) }
    single<AnyNavigationEntry<Route>>(named<CreateNewGroupRoute>()) { CreateNewGroupAnyNavigationEntryProvider(this, it) }
    // The first of the three routes from the selfverification package. RedoSelfVerificationRoute
    // and SelfVerificationRoute follow further down.
    single<NavigationEntry<CrossSigningBootstrapRoute>>(named<CrossSigningBootstrapRoute>()) { CrossSigningBootstrapNavigationEntryProvider(this, it) }
    single<AnyNavigationEntry<Route>>(named<CrossSigningBootstrapRoute>()) { CrossSigningBootstrapAnyNavigationEntryProvider(this, it) }
    single<NavigationEntry<DeviceSettingsRoute>>(named<DeviceSettingsRoute>()) { DeviceSettingsNavigationEntryProvider(this, it) }
    single<AnyNavigationEntry<Route>>(named<DeviceSettingsRoute>()) { DeviceSettingsAnyEntry(this, it) }
    single<NavigationEntry<ExportRoomRoute>>(named<ExportRoomRoute>()) { ExportRoomEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<ExportRoomRoute>()) { ExportRoomAnyEntry(this, it) }
    single<NavigationEntry<JoinRoomActionRoute>>(named<JoinRoomActionRoute>()) { JoinRoomActionEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<JoinRoomActionRoute>()) { JoinRoomActionAnyEntry(this, it) }
    // The failure route and the initialization route below are different classes, so their
    // qualifiers are different even though one name contains the other.
    single<NavigationEntry<MatrixClientInitializationFailureRoute>>(named<MatrixClientInitializationFailureRoute>()) { MatrixClientInitializationFailureEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<MatrixClientInitializationFailureRoute>()) { MatrixClientInitializationFailureAnyEntry(this, it) }
    single<NavigationEntry<MatrixClientInitializationRoute>>(named<MatrixClientInitializationRoute>()) { MatrixClientInitializationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<MatrixClientInitializationRoute>()) { MatrixClientInitializationAnyEntry(this, it) }
    single<NavigationEntry<NotificationSettingsRoute>>(named<NotificationSettingsRoute>()) { NotificationSettingsEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<NotificationSettingsRoute>()) { NotificationSettingsAnyEntry(this, it) }
    // The two OAuth2 routes are separate classes, so each gets its own pair.
    single<NavigationEntry<OAuth2AuthorizationCodeLoginRoute>>(named<OAuth2AuthorizationCodeLoginRoute>()) { OAuth2AuthorizationCodeLoginNavigation()(this, it) }
    single<AnyNavigationEntry<Route>>(named<OAuth2AuthorizationCodeLoginRoute>()) { OAuth2AuthorizationCodeLoginAnyNavigation(this, it) }
    single<NavigationEntry<OAuth2DeviceAuthorizationLoginRoute>>(named<OAuth2DeviceAuthorizationLoginRoute>()) { OAuth2DeviceAuthorizationLoginNavigation()(this, it) }
    single<AnyNavigationEntry<Route>>(named<OAuth2DeviceAuthorizationLoginRoute>()) { OAuth2DeviceAuthorizationLoginAnyNavigation(this, it) }
    single<NavigationEntry<PasswordLoginRoute>>(named<PasswordLoginRoute>()) { PasswordLoginNavigation()(this, it) }
    single<AnyNavigationEntry<Route>>(named<PasswordLoginRoute>()) { PasswordLoginAnyNavigation(this, it) }
    single<NavigationEntry<PowerlevelRoute>>(named<PowerlevelRoute>()) { PowerlevelNavigation()(this, it) }
    single<AnyNavigationEntry<Route>>(named<PowerlevelRoute>()) { PowerlevelAnyNavigation(this, it) }
    single<NavigationEntry<PrivacySettingsRoute>>(named<PrivacySettingsRoute>()) { PrivacySettingsNavigation()(this, it) }
    single<AnyNavigationEntry<Route>>(named<PrivacySettingsRoute>()) { PrivacySettingsAnyNavigation(this, it) }
    single<NavigationEntry<ProfilesSettingsRoute>>(named<ProfilesSettingsRoute>()) { ProfilesSettingsNavigation()(this, it) }
    single<AnyNavigationEntry<Route>>(named<ProfilesSettingsRoute>()) { ProfilesSettingsAnyEntryProvider(this, it) }
    // Qualified by RedoSelfVerificationRoute's class, separate from SelfVerificationRoute's pair.
    single<NavigationEntry<RedoSelfVerificationRoute>>(named<RedoSelfVerificationRoute>()) { RedoSelfVerificationEntryProvider()(this, it) }
    single<AnyNavigationEntry<Route>>(named<RedoSelfVerificationRoute>()) { RedoSelfVerificationAnyEntryProvider(this, it) }
    single<NavigationEntry<RegisterMatrixAccountRoute>>(named<RegisterMatrixAccountRoute>()) { RegisterMatrixAccountEntryProvider()(this, it) }
    single<AnyNavigationEntry<Route>>(named<RegisterMatrixAccountRoute>()) { RegisterMatrixAccountAnyEntryProvider(this, it) }
    single<NavigationEntry<RemoveMatrixAccountRoute>>(named<RemoveMatrixAccountRoute>()) { RemoveMatrixAccountEntryProvider()(this, it) }
    single<AnyNavigationEntry<Route>>(named<RemoveMatrixAccountRoute>()) { RemoveMatrixAccountAnyEntryProvider(this, it) }
    single<NavigationEntry<ReportMessageRoute>>(named<ReportMessageRoute>()) { ReportMessageEntryProvider()(this, it) }
    single<AnyNavigationEntry<Route>>(named<ReportMessageRoute>()) { ReportMessageAnyEntryProvider(this, it) }
    single<NavigationEntry<RoomDevInfoRoute>>(named<RoomDevInfoRoute>()) { RoomDevInfoEntryProvider()(this, it) }
    single<AnyNavigationEntry<Route>>(named<RoomDevInfoRoute>()) { RoomDevInfoAnyEntryProvider(this, it) }
    // The room list route is defined like every other route. Nothing here marks it as the start of
    // the stack.
    single<NavigationEntry<RoomListRoute>>(named<RoomListRoute>()) { RoomListEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<RoomListRoute>()) { RoomListAnyEntry(this, it) }
    single<NavigationEntry<RoomSettingsRoute>>(named<RoomSettingsRoute>()) { RoomSettingsEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<RoomSettingsRoute>()) { RoomSettingsAnyEntry(this, it) }
    // The SSO login route is the ninth route from the routes.root package.
    single<NavigationEntry<SSOLoginRoute>>(named<SSOLoginRoute>()) { SSOLoginNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<SSOLoginRoute>()) { SSOLoginAnyNavigationEntryFactory(this, it) }
    single<NavigationEntry<SearchGroupRoute>>(named<SearchGroupRoute>()) { SearchGroupEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<SearchGroupRoute>()) { SearchGroupAnyEntry(this, it) }
    single<NavigationEntry<SelfVerificationRoute>>(named<SelfVerificationRoute>()) { SelfVerificationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<SelfVerificationRoute>()) { SelfVerificationAnyEntry(this, it) }
    single<NavigationEntry<SendAttachmentRoute>>(named<SendAttachmentRoute>()) { SendAttachmentEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<SendAttachmentRoute>()) { SendAttachmentAnyEntry(this, it) }
    single<NavigationEntry<ShareDataRoute>>(named<ShareDataRoute>()) { ShareDataEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<ShareDataRoute>()) { ShareDataAnyNavigationEntryFactory(this, it) }
    // SyncRoute and TimelineRoute come from the top-level routes package.
    single<NavigationEntry<SyncRoute>>(named<SyncRoute>()) { SyncNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<SyncRoute>()) { SyncAnyNavigationEntryFactory(this, it) }
    single<NavigationEntry<TimelineElementDevInfoRoute>>(named<TimelineElementDevInfoRoute>()) { TimelineElementDevInfoNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<TimelineElementDevInfoRoute>()) { TimelineElementDevInfoAnyNavigationEntryFactory(this, it) }
    single<NavigationEntry<TimelineElementMetadataRoute>>(named<TimelineElementMetadataRoute>()) { TimelineElementMetadataNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<TimelineElementMetadataRoute>()) { TimelineElementMetadataAnyNavigationEntryFactory(this, it) }
    single<NavigationEntry<TimelineRoute>>(named<TimelineRoute>()) { TimelineNavigationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<TimelineRoute>()) { TimelineAnyNavigationEntryFactory(this, it) }
    // This pair and the six after it cover the seven routes from the uia package.
    single<NavigationEntry<UiaActionConfirmationRoute>>(named<UiaActionConfirmationRoute>()) { UiaActionConfirmationEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaActionConfirmationRoute>()) { UiaActionConfirmationAnyNavigation(this, it) }
    single<NavigationEntry<UiaStepDummyRoute>>(named<UiaStepDummyRoute>()) { UiaStepDummyEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaStepDummyRoute>()) { UiaStepDummyAnyNavigation(this, it) }
    single<NavigationEntry<UiaStepEmailIdentityRoute>>(named<UiaStepEmailIdentityRoute>()) { UiaStepEmailIdentityEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaStepEmailIdentityRoute>()) { UiaStepEmailIdentityAnyNavigation(this, it) }
    single<NavigationEntry<UiaStepFallbackRoute>>(named<UiaStepFallbackRoute>()) { UiaStepFallbackEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaStepFallbackRoute>()) { UiaStepFallbackAnyNavigation(this, it) }
    single<NavigationEntry<UiaStepMsisdnRoute>>(named<UiaStepMsisdnRoute>()) { UiaStepMsisdnEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaStepMsisdnRoute>()) { UiaStepMsisdnAnyNavigation(this, it) }
    single<NavigationEntry<UiaStepPasswordRoute>>(named<UiaStepPasswordRoute>()) { UiaStepPasswordEntryFactory()(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaStepPasswordRoute>()) { UiaStepPasswordAnyNavigationEntry(this, it) }
    // From here down, the uia, user profile, user settings and verification routes use the
    // direct-call shape for both definitions.
    single<NavigationEntry<UiaStepRegistrationTokenRoute>>(named<UiaStepRegistrationTokenRoute>()) { UiaStepRegistrationTokenNavigationEntryFactory(this, it) }
    single<AnyNavigationEntry<Route>>(named<UiaStepRegistrationTokenRoute>()) { UiaStepRegistrationTokenAnyNavigationEntry(this, it) }
    single<NavigationEntry<UserProfileRoute>>(named<UserProfileRoute>()) { UserProfileNavigationEntryFactory(this, it) }
    single<AnyNavigationEntry<Route>>(named<UserProfileRoute>()) { UserProfileAnyNavigationEntry(this, it) }
    single<NavigationEntry<UserSettingsRoute>>(named<UserSettingsRoute>()) { UserSettingsNavigationEntryFactory(this, it) }
    single<AnyNavigationEntry<Route>>(named<UserSettingsRoute>()) { UserSettingsAnyNavigationEntry(this, it) }
    // The last of the 49 route pairs defined in this module.
    single<NavigationEntry<VerificationRoute>>(named<VerificationRoute>()) { VerificationNavigationEntryFactory(this, it) }
    single<AnyNavigationEntry<Route>>(named<VerificationRoute>()) { VerificationAnyNavigationEntry(this, it) }
    // Scene-strategy factories are told apart only by a string qualifier. These strings must match
    // the list in the NavigationView definition letter for letter, or that lookup fails.
    single<SceneStrategyFactory>(named("overlay")) { OverlaySceneStrategyFactoryCreator(OverlaySceneStrategyFactoryProvider)(this, it) }
    // In each of these lines, the Creator is applied to its Provider, and the result is invoked
    // with the Scope and parameters.
    single<SceneStrategyFactory>(named("threePane")) { ThreePaneSceneStrategyFactoryCreator(ThreePaneSceneStrategyFactoryProvider)(this, it) }
    single<SceneStrategyFactory>(named("twoPane")) { TwoPaneSceneStrategyFactoryCreator(TwoPaneSceneStrategyFactoryProvider)(this, it) }
    single<SceneStrategyFactory>(named("singlePane")) { SinglePaneSceneStrategyFactoryCreator(SinglePaneSceneStrategyFactoryProvider)(this, it) }
    // Entry-decorator factories are string-qualified in the same way, with "saveableState" and
    // "componentStore".
    single<EntryDecoratorFactory>(named("saveableState")) {
        EntryDecoratorFactoryFromCreator(SaveableStateHolderNavEntryDecoratorFactoryProvider)(this, it)
    }
    // This one is made through EntryDecoratorFactoryFromInjected rather than FromCreator, again
    // with the Scope and parameters.
    single<EntryDecoratorFactory>(named("componentStore")) {
        EntryDecoratorFactoryFromInjected(ComponentStoreNavEntryDecoratorFactoryProvider)(this, it)
    }
    // The first get() resolves GetRouteNavigation and the last resolves BackHandler, both by
    // constructor parameter type. getAll gathers every AnyNavigationEntry<Route> definition,
    // whatever its qualifier: the 49 here plus any from other modules. Strategies arrive as
    // overlay, threePane, twoPane, singlePane, and decorators as saveableState, componentStore.
    single<NavigationView> {
        NavigationViewImpl(
            get(),
            getAll<AnyNavigationEntry<Route>>(),
            listOf("overlay", "threePane", "twoPane", "singlePane").map { get<SceneStrategyFactory>(named(it)) },
            listOf("saveableState", "componentStore").map { get<EntryDecoratorFactory>(named(it)) },
            get(),
        )
    }
    // The value returned by ClientViewFactory() is invoked with the Scope and parameters, and its
    // result is bound as ClientView.
    single<ClientView> { ClientViewFactory()(this, it) }
    // With no type argument, the binding takes whatever type the invoked factory returns.
    single { WithProfileSelectionViewFactory()(this, it) }
    // the user settings
    single<AppearanceSettingsThemeView> { AppearanceSettingsThemeViewImpl() }
    // Definitions are lazy, so it does not matter that these come after the navigation view. Order
    // inside the module does not change resolution.
    single<AppearanceSettingsSizeView> { AppearanceSettingsSizeViewImpl() }
    single<NotificationsSettingsView> { NotificationsSettingsViewImpl() }
    single<PrivacySettingsView> { PrivacySettingsViewImpl() }
    single<ProfilesSettingsView> { ProfilesSettingsViewImpl() }
    single<AppInfoPrivacyView> { AppInfoPrivacyViewImpl() }
    // Bound by interface like the account screens above.
    single<RemoveMatrixAccountView> { RemoveMatrixAccountViewImpl() }
    // the room settings
    single<ChangePowerLevelView> { ChangePowerLevelViewImpl() }
    // ExportRoomView and RoomSettingsExportRoomView are two separate interfaces, each with its own
    // singleton.
    single<ExportRoomView> { ExportRoomViewImpl() }
    single<RoomDevInfoView> { RoomDevInfoViewImpl() }
    single<RoomSettingsExportRoomView> { RoomSettingsExportRoomViewImpl() }
    single<RoomSettingsHistoryVisibilityView> { RoomSettingsHistoryVisibilityViewImpl() }
    single<RoomSettingsMemberListElementView> { RoomSettingsMemberListElementViewImpl() }
    single<RoomSettingsTopicView> { RoomSettingsTopicViewImpl() }
    // The room settings views in this group are all plain interface-to-Impl singletons with no
    // dependencies.
    single<RoomSettingsView> { RoomSettingsViewImpl() }
    single<UserProfileView> { UserProfileViewImpl() }
    // chat and group creation, replies
    single<CreateNewGroupOptionsView> { CreateNewGroupOptionsViewImpl() }
    // CreateNewGroupOptionsView and CreateGroupOptionsView are different interfaces, so neither
    // binding replaces the other.
    single<CreateGroupOptionsView> { CreateGroupOptionsViewImpl() }
    // Bound by interface. It is created on first lookup like every single here.
    single<ReferencedMessagePillView> { ReferencedMessagePillViewImpl() }
    // the timeline
    single<RedactionWarningView> { RedactionWarningViewImpl() }
}

/**
 * Shows the route stack in the navigation display: each route through its entry, the scene strategies asked in
 * order (overlay, three panes, two panes, one pane), and Back handed to the messenger's back handler. Windows
 * narrower than two panes count as single pane for the screens that ask.
 */
internal class NavigationViewImpl(
    private val getRouteNavigation: GetRouteNavigation,
    private val entries: List<AnyNavigationEntry<Route>>,
    private val sceneStrategyFactories: List<SceneStrategyFactory>,
    private val entryDecoratorFactories: List<EntryDecoratorFactory>,
    private val backHandler: BackHandler,
) : NavigationView {
    /**
     * Draws the navigation display, and applies the caller's modifier only to the outer
     * BoxWithConstraints.
     */
    @Composable
    override fun Content(modifier: Modifier) {
        // Collected as state, so every change to the route list recomposes the display.
        val routes by getRouteNavigation.routes.collectAsState()
        // With no routes, nothing is drawn, so NavDisplay only ever gets a non-empty back stack.
        if (routes.isEmpty()) return
        // Strategies are created from the factories in the order they were injected, so overlay is
        // first and single pane last.
        val sceneStrategies = sceneStrategyFactories.map { it.createStrategy<Route>() }
        // Decorators are created in injection order: the saveable-state one first, then the
        // component-store one.
        val entryDecorators = entryDecoratorFactories.map { it.create<Route>() }
        // BoxWithConstraints exposes the incoming maximum width, which the single-pane flag is
        // based on.
        BoxWithConstraints(modifier) {
            // The comparison is strict: 800 dp counts as single pane, while exactly 1024 dp and
            // 1280 dp do not.
            CompositionLocalProvider(IsSinglePane provides (maxWidth < 1024.dp)) {
                // Back only calls backHandler.goBack() and does not change routes here. For each
                // route the first accepting entry wins. When none accepts, error throws an
                // IllegalStateException naming the route's class during composition.
                NavDisplay(
                    backStack = routes,
                    onBack = { backHandler.goBack() },
                    entryDecorators = entryDecorators,
                    sceneStrategies = sceneStrategies,
                    entryProvider = { route ->
                        entries.firstOrNull { it.accepts(route) }?.navEntry(route)
                            ?: error("no navigation entry for route ${route::class}")
                    },
                )
            }
        }
    }
}
