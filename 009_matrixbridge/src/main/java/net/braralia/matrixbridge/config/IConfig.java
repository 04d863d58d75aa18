package net.braralia.matrixbridge.config;

import com.braralia.matrixsdk.DatabaseType;
import com.braralia.matrixsdk.VerifyType;

/**
 * Implemented by Config. There, the enum getters never return null, because unknown names fall
 * back. The Boolean and Integer getters are never null either: missing values read as false or 0.
 * The String getters return null for absent keys.
 */
public interface IConfig {
    // Global
    Integer getVersion();
    Boolean getVerbose();

    // Account
    String getHomeserver();
    String getUsername();
    String getPassword();
    String getDeviceName();
    String getRoom();
    VerifyType getVerifyType();
    String getVerifyToken();

    // Database
    DatabaseType getDatabaseType();
    String getDatabaseName();
    String getDatabaseHostname();
    String getDatabaseUsername();
    String getDatabasePassword();

    // Commands - Enabled
    Boolean isCommandListEnabled();
    Boolean isCommandPingEnabled();
    Boolean isCommandInviteEnabled();

    // Messages - Messages
    String getMessageMX2MC();
    Boolean isMessageMX2MCEnabled();
    String getMessageMC2MX();
    Boolean isMessageMC2MXEnabled();

    // Messages - Server Status
    String getMessageStart();
    Boolean isMessageStartEnabled();
    String getMessageStop();
    Boolean isMessageStopEnabled();

    // Messages - Player Actions
    String getMessageJoin();
    Boolean isMessageJoinEnabled();
    String getMessageQuit();
    Boolean isMessageQuitEnabled();
    String getMessageDeath();
    Boolean isMessageDeathEnabled();
    String getMessageAdvancement();
    Boolean isMessageAdvancementEnabled();

    // Commands - Responses
    String getMessageInvalidCommand();
    String getMessageDisabledCommand();

    String getMessageCommandList();
    String getMessageCommandPing();

    /**
     * Texts used by the !invite command, taken from commands.invite.format.*.
     */
    String getMessageWhitelistSuccess();
    String getMessageWhitelistError();
    String getMessageWhitelistAlready();
}
