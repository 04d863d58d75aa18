package net.braralia.matrixbridge.config;

import com.braralia.matrixsdk.DatabaseType;
import com.braralia.matrixsdk.VerifyType;

import net.braralia.matrixbridge.config.exceptions.ConfigInitException;

/**
 * Holds a copy of every setting, taken once in the constructor. Later edits to the file are not
 * seen by these getters. A new instance has to be built to pick them up.
 */
public class Config extends ConfigCore implements IConfig{
    // Global
    private Integer version;
    private Boolean verbose;

    // Account
    private String homeserver;
    private String username;
    private String password;
    private String deviceName;
    private VerifyType verifyType;
    private String verifyToken;
    private String room;

    // Database
    private DatabaseType databaseType;
    private String databaseName;
    private String databaseHostname;
    private String databaseUsername;
    private String databasePassword;

    // Commands - Enabled
    private Boolean commandListEnabled;
    private Boolean commandPingEnabled;
    private Boolean commandInviteEnabled;

    // Messages - Messages
    private String messageMX2MC;
    private Boolean messageMX2MCEnabled;
    private String messageMC2MX;
    private Boolean messageMC2MXEnabled;

    // Messages - Server status
    private String messageStart;
    private Boolean messageStartEnabled;
    private String messageStop;
    private Boolean messageStopEnabled;

    // Messages - Player actions
    private String messageJoin;
    private Boolean messageJoinEnabled;
    private String messageQuit;
    private Boolean messageQuitEnabled;
    private String messageDeath;
    private Boolean messageDeathEnabled;
    private String messageAdvancement;
    private Boolean messageAdvancementEnabled;

    // Commands - Responses
    private String commandListMessage;
    private String commandPingMessage;
    private String commandInvalidMessage;
    private String commandDisabledMessage;
    private String commandInviteMessageSuccess;
    private String commandInviteMessageError;
    private String commandInviteMessageAlready;

    /**
     * super(path) must run first. It either loads the file, or after an IOException writes the
     * defaults into conf, so fill() always reads loaded or freshly generated values.
     * ConfigInitException is unchecked and comes from the generation step.
     */
    public Config(String path) throws ConfigInitException {
        super(path);
        fill();
    }

    /**
     * Every key here must match a path written in ConfigCore.loadDefaults. A key renamed on one
     * side only reads as null for strings, false for booleans and 0 for integers. getInt and
     * getBoolean return primitives, so the boxed Integer and Boolean fields are never null. The
     * String fields can be null.
     */
    private void fill(){
        // Generated files hold 3 here. A missing or non-integer value reads as 0.
        this.version = conf.getInt("version");
        this.verbose = conf.getBoolean("verbose");

        this.homeserver = conf.getString("account.homeserver");
        this.username = conf.getString("account.username");
        this.password = conf.getString("account.password");
        this.deviceName = conf.getString("account.device_name");
        this.room = conf.getString("account.room");

        // Missing or unknown values fall back to DISABLED
        try{
            // valueOf needs the exact, case-sensitive constant name, so "key" lands on DISABLED.
            // An absent key gives getString null, and valueOf(null) throws NullPointerException,
            // which is why both exceptions are caught.
            this.verifyType = VerifyType.valueOf(conf.getString("verification.type"));
        } catch (IllegalArgumentException | NullPointerException e){
            verifyType = VerifyType.DISABLED;
        }
        this.verifyToken = conf.getString("verification.token");

        // Missing or unknown values fall back to H2
        try{
            // Same rule as above: a lowercase "h2" or any unmatched name quietly selects H2
            // instead of failing.
            this.databaseType = DatabaseType.valueOf(conf.getString("database.type"));
        } catch (IllegalArgumentException | NullPointerException e){
            databaseType = DatabaseType.H2;
        }
        this.databaseName = conf.getString("database.name");
        this.databaseHostname = conf.getString("database.hostname");
        this.databaseUsername = conf.getString("database.username");
        this.databasePassword = conf.getString("database.password");

        // The invite formats sit one level deeper than the others: setChild("format.success")
        // under commands.invite yields "commands.invite.format.success". An absent enabled flag
        // reads as false, which switches the command off.
        this.commandListEnabled = conf.getBoolean("commands.list.enabled");
        this.commandListMessage = conf.getString("commands.list.format");
        this.commandPingEnabled = conf.getBoolean("commands.ping.enabled");
        this.commandPingMessage = conf.getString("commands.ping.format");
        this.commandInviteEnabled = conf.getBoolean("commands.invite.enabled");
        this.commandInviteMessageSuccess = conf.getString("commands.invite.format.success");
        this.commandInviteMessageError = conf.getString("commands.invite.format.error");
        this.commandInviteMessageAlready = conf.getString("commands.invite.format.already");
        this.commandInvalidMessage = conf.getString("commands.invalid_command");
        this.commandDisabledMessage = conf.getString("commands.disabled_command");

        this.messageStart = conf.getString("messages.start.format");
        this.messageStartEnabled = conf.getBoolean("messages.start.enabled");
        this.messageStop = conf.getString("messages.stop.format");
        this.messageStopEnabled = conf.getBoolean("messages.stop.enabled");
        // MX2MC reads the matrix-to-minecraft entry and MC2MX the minecraft-to-matrix one. Keep
        // this pairing when adding fields.
        this.messageMX2MC = conf.getString("messages.chat_matrix_to_minecraft.format");
        this.messageMX2MCEnabled = conf.getBoolean("messages.chat_matrix_to_minecraft.enabled");
        this.messageMC2MX = conf.getString("messages.chat_minecraft_to_matrix.format");
        this.messageMC2MXEnabled = conf.getBoolean("messages.chat_minecraft_to_matrix.enabled");
        this.messageJoin = conf.getString("messages.player_join.format");
        this.messageJoinEnabled = conf.getBoolean("messages.player_join.enabled");
        this.messageQuit = conf.getString("messages.player_quit.format");
        this.messageQuitEnabled = conf.getBoolean("messages.player_quit.enabled");
        this.messageDeath = conf.getString("messages.player_death.format");
        this.messageDeathEnabled = conf.getBoolean("messages.player_death.enabled");
        this.messageAdvancement = conf.getString("messages.player_advancement.format");
        this.messageAdvancementEnabled = conf.getBoolean("messages.player_advancement.enabled");
    }

    @Override
    public Integer getVersion(){
        return version;
    }

    @Override
    public Boolean getVerbose(){
        return verbose;
    }

    @Override
    public String getHomeserver(){
        return homeserver;
    }

    @Override
    public String getUsername(){
        return username;
    }

    @Override
    public String getPassword(){
        return password;
    }

    @Override
    public String getDeviceName(){
        return deviceName;
    }

    @Override
    public VerifyType getVerifyType(){
        return verifyType;
    }

    @Override
    public String getVerifyToken(){
        return verifyToken;
    }

    @Override
    public String getRoom(){
        return room;
    }

    @Override
    public DatabaseType getDatabaseType(){
        return databaseType;
    }

    @Override
    public String getDatabaseName(){
        return databaseName;
    }

    @Override
    public String getDatabaseHostname(){
        return databaseHostname;
    }

    @Override
    public String getDatabaseUsername(){
        return databaseUsername;
    }

    @Override
    public String getDatabasePassword(){
        return databasePassword;
    }

    @Override
    public Boolean isCommandListEnabled() {
        return commandListEnabled;
    }

    @Override
    public Boolean isCommandPingEnabled() {
        return commandPingEnabled;
    }

    @Override
    public Boolean isCommandInviteEnabled() {
        return commandInviteEnabled;
    }

    @Override
    public String getMessageMX2MC(){
        return this.messageMX2MC;
    }

    @Override
    public Boolean isMessageMX2MCEnabled() {
        return messageMX2MCEnabled;
    }

    @Override
    public String getMessageMC2MX(){
        return this.messageMC2MX;
    }

    @Override
    public Boolean isMessageMC2MXEnabled() {
        return messageMC2MXEnabled;
    }

    @Override
    public String getMessageStart(){
        return messageStart;
    }

    @Override
    public Boolean isMessageStartEnabled(){
        return messageStartEnabled;
    }

    @Override
    public String getMessageStop(){
        return messageStop;
    }

    @Override
    public Boolean isMessageStopEnabled(){
        return messageStopEnabled;
    }

    @Override
    public String getMessageJoin(){
        return messageJoin;
    }

    @Override
    public Boolean isMessageJoinEnabled(){
        return messageJoinEnabled;
    }

    @Override
    public String getMessageQuit(){
        return messageQuit;
    }

    @Override
    public Boolean isMessageQuitEnabled(){
        return messageQuitEnabled;
    }

    @Override
    public String getMessageDeath(){
        return messageDeath;
    }

    @Override
    public Boolean isMessageDeathEnabled(){
        return messageDeathEnabled;
    }

    @Override
    public String getMessageAdvancement(){
        return messageAdvancement;
    }

    @Override
    public Boolean isMessageAdvancementEnabled(){
        return messageAdvancementEnabled;
    }

    @Override
    public String getMessageCommandList(){
        return commandListMessage;
    }

    @Override
    public String getMessageCommandPing(){
        return commandPingMessage;
    }

    @Override
    public String getMessageInvalidCommand(){
        return this.commandInvalidMessage;
    }

    @Override
    public String getMessageDisabledCommand(){
        return this.commandDisabledMessage;
    }

    /**
     * The whitelist getters return the commands.invite.format.* texts, even though the field names
     * say invite.
     */
    @Override
    public String getMessageWhitelistSuccess(){
        return this.commandInviteMessageSuccess;
    }

    @Override
    public String getMessageWhitelistError(){
        return this.commandInviteMessageError;
    }

    @Override
    public String getMessageWhitelistAlready(){
        return this.commandInviteMessageAlready;
    }
}
