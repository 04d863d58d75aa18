package net.braralia.matrixbridge.config;

import java.io.IOException;

import net.braralia.matrixbridge.Bridge;
import net.braralia.matrixbridge.config.exceptions.ConfigInitException;

import org.simpleyaml.configuration.comments.format.YamlCommentFormat;
import org.simpleyaml.configuration.file.YamlFile;
import org.simpleyaml.configuration.implementation.api.QuoteStyle;

/**
 * Owns the YamlFile that subclasses read through conf. Once the constructor returns, conf holds
 * either the loaded file or the generated defaults.
 */
public class ConfigCore {
    protected final YamlFile conf;

    public ConfigCore(String path) throws ConfigInitException{
        conf = new YamlFile(path);
        // Format and quote settings are applied before loading and saving. This way comments are
        // parsed and written in one format, and generated strings get double quotes.
        loadSettings();
        try {
            // Loading with comments keeps the file's comments in memory alongside the values.
            conf.loadWithComments();
        } catch (IOException e) {
            // A missing file leads to a new file built from the defaults. An existing file that
            // fails to load is left untouched and reported.
            if (conf.exists()) {
                throw new ConfigInitException("Error loading existing config. Message: "+e.getMessage());
            }
            initFile();
        }
    }

    private void loadSettings() {
        conf.setCommentFormat(YamlCommentFormat.BLANK_LINE);
        // Non-string values such as 3, true and false are written unquoted, so they read back as
        // int and boolean rather than as strings.
        conf.options().quoteStyleDefaults().setDefaultQuoteStyle(QuoteStyle.PLAIN);
        // Many defaults are invalid as plain YAML scalars. "!sdfDsdfsA:matrix.example.org" would
        // parse as a tag, and "[§e%player%§r] " as a flow sequence. "📜 Online players: %players%"
        // contains ": ", and the trailing space of "<%player%> " would be trimmed. Double quotes
        // keep each of these as a literal string.
        conf.options().quoteStyleDefaults().setQuoteStyle(String.class, QuoteStyle.DOUBLE);
    }

    private void initFile() {
        try {
            // The steps run in order: create the file, fill conf with defaults, save. conf keeps
            // the defaults in memory, so Config.fill reads them without reloading.
            conf.createNewFile(true);
            loadDefaults();
            conf.save();
        }catch (IOException e){
            // This is thrown from a method with no throws clause, so ConfigInitException is
            // unchecked. Only the message text is kept, not the IOException as cause.
            throw new ConfigInitException("Unknown error initialising config. Message: "+e.getMessage());
        }
    }

    /**
     * Header and section comments exist only in files generated here. Paths set below are the ones
     * Config.fill reads, so both must change together.
     */
    private void loadDefaults(){
        // Meta
        conf.setHeader(
                "+---------------------------------------------------+\n" +
                        "|                                                   |\n" +
                        "|            Matrix Bridge Configuration            |\n" +
                        "|                                                   |\n" +
                        "+---------------------------------------------------+\n" +
                        "Please ensure that all values follow the YAML standard.\n" +
                        "Indentation is important! Tabs are not allowed.\n" +
                        "Refer to \"https://www.tutorialspoint.com/yaml/\" for a detailed explanation.\n\n" +
                        "Improperly set values will default. Integers -> 0, Booleans -> false, Verify Type -> DISABLED, Database Type -> H2.\n" +
                        "Please ensure your values are set properly!\n\n" +
                        "This file is never modified. This file is only written to when it is being generated.\n" +
                        "This file is comment-safe. They will not disappear.\n\n" +
                        "If you need assistance, please join our Matrix room \"https://matrix.to/#/#support:bridge.example\".\n" +
                        "Thank you! <3"
        );

        // Global
        conf.path("version").set(Bridge.CONFIGVER).comment("# DO NOT MODIFY. Used to detect when you need to update config.", YamlCommentFormat.RAW);
        conf.path("verbose").set(false).comment("Reveals Trixnity log messages. Useful for debugging.");

        // Account
        conf.setComment("account", "\n\n\n\n\n# +---------------------------------------------------+\n" +
                "# |                                                   |\n" +
                "# |                      Account                      |\n" +
                "# |                                                   |\n" +
                "# +---------------------------------------------------+\n" +
                "# Settings used to sign in to the bot account.\n" , YamlCommentFormat.RAW);
        // RAW comments are written verbatim, so they carry their own "# " prefixes. Their five
        // leading newlines put blank lines before each section. Plain .comment(...) text gets the
        // prefix added for it.
        conf.path("account.homeserver").set("https://matrix.example.org").comment("Synapse URL. Supports delegation.");
        conf.path("account.username").set("user").comment("Account login username. Localpart of user's MXID.");
        conf.path("account.password").set("pass").comment("Account login password. Does not support tokens or SSO.");
        conf.path("account.device_name").set("Matrix-Minecraft Bridge").comment("Bridge session device name.");
        conf.path("account.room").set("!sdfDsdfsA:matrix.example.org").comment("Internal ID of room to send messages to.");

        // Verification
        conf.setComment("verification", "\n\n\n\n\n# +---------------------------------------------------+\n" +
                "# |                                                   |\n" +
                "# |                    Verification                   |\n" +
                "# |                                                   |\n" +
                "# +---------------------------------------------------+\n" +
                "# Settings used to enable session verification and encryption.\n" , YamlCommentFormat.RAW);
        // This value is stored as a string and read back through VerifyType.valueOf. It must equal
        // a constant name exactly, or it falls back to DISABLED.
        conf.path("verification.type").set("KEY").comment("Either KEY, PASSPHRASE or DISABLED. All other values will be rejected.");
        conf.path("verification.token").set("AaAA aaAa AAaa...").comment("Token (either a key or passphrase) to verify bridge session.");

        // Database
        conf.setComment("database", "\n\n\n\n\n# +---------------------------------------------------+\n" +
                "# |                                                   |\n" +
                "# |                      Database                     |\n" +
                "# |                                                   |\n" +
                "# +---------------------------------------------------+\n" +
                "# Settings used for database configuration.\n" , YamlCommentFormat.RAW);
        // Read back through DatabaseType.valueOf. Any value that is not an exact constant name
        // becomes H2.
        conf.path("database.type").set("H2").comment("Either H2 or POSTGRESQL. All other values will be rejected. Default is H2.");
        conf.path("database.name").set("database").comment("Name of database. If type is H2, represents file name. Otherwise, represents database to connect to.");
        conf.path("database.hostname").set("localhost:3306").comment("Host and port to connect to database.");
        conf.path("database.username").set("user").comment("Database login username. Only used with POSTGRESQL.");
        conf.path("database.password").set("pass").comment("Database login password. Only used with POSTGRESQL.");

        // Commands
        conf.setComment("commands", "\n\n\n\n\n# +---------------------------------------------------+\n" +
                "# |                                                   |\n" +
                "# |                      Commands                     |\n" +
                "# |                                                   |\n" +
                "# +---------------------------------------------------+\n" +
                "# Settings for bridge commands.\n" , YamlCommentFormat.RAW);
        // setChild adds nested keys, here commands.list.format and commands.list.enabled. These
        // are exactly the paths Config.fill reads.
        conf.path("commands.list").comment("'!list' command. Lists online players. Supported placeholders: %players%")
                .setChild("format", "📜 Online players: %players%")
                .setChild("enabled", true);
        conf.path("commands.ping").comment("'!ping' command. Bridge prints message to ensure connection.")
                .setChild("format", "🏓 Pong!")
                .setChild("enabled", true);
        // Unlike list and ping, invite is generated disabled. Its "format.success" child nests one
        // level further, under format.
        conf.path("commands.invite").comment("'!invite' command. Whitelists a player. Supported placeholders: %player%")
                .setChild("format.success", "🔵 '%player%' has been whitelisted!")
                .setChild("format.error", "🔵 '%player%' could not be found. Usage: !invite <username>")
                .setChild("format.already", "🔵 '%player%' is already whitelisted!")
                .setChild("enabled", false);
        conf.path("commands.invalid_command").set("⛔ Command not found! Available commands: %commands%").comment("Message sent to Matrix when a performed command is invalid. Supported placeholders: %commands%");
        conf.path("commands.disabled_command").set("⛔ Command disabled! Please contact an administrator.").comment("Message sent to Matrix when a performed command is disabled.");

        // Messages
        conf.setComment("messages", "\n\n\n\n\n# +---------------------------------------------------+\n" +
                "# |                                                   |\n" +
                "# |                      Messages                     |\n" +
                "# |                                                   |\n" +
                "# +---------------------------------------------------+\n" +
                "# Message formats! Some messages use placeholders. Available placeholders are stated in the comments.\n" +
                "# Available placeholders: %player%, %message%, %commands%\n", YamlCommentFormat.RAW);
        conf.path("messages.start").comment("Message sent when the server starts.")
                .setChild("format","❇ Server started")
                .setChild("enabled", true);
        conf.path("messages.stop").comment("Message sent when the server stops.")
                .setChild("format","🛑 Server stopped")
                .setChild("enabled", true);
        // These formats end in a space, which survives only because strings are double-quoted.
        conf.path("messages.chat_matrix_to_minecraft").comment("Chat message format as viewed in Minecraft. Supported placeholders: %player%")
                .setChild("format","[§e%player%§r] ")
                .setChild("enabled", true);
        conf.path("messages.chat_minecraft_to_matrix").comment("Chat message format as viewed on Matrix. Supported placeholders: %player%")
                .setChild("format", "<%player%> ")
                .setChild("enabled", true);
        conf.path("messages.player_join").comment("Message sent to Matrix when a player joins the server. Supported placeholders: %player%")
                .setChild("format", "🔹 %player% joined the game")
                .setChild("enabled", true);
        conf.path("messages.player_quit").comment("Message sent to Matrix when a player quits the server. Supported placeholders: %player%")
                .setChild("format", "🔹 %player% left the game")
                .setChild("enabled", true);
        conf.path("messages.player_death").comment("Message sent to Matrix when a player dies. Supported placeholders: %message%")
                .setChild("format", "🪦 %message%")
                .setChild("enabled", true);
        conf.path("messages.player_advancement").comment("Message sent to Matrix when a player makes an advancement. Supported placeholders: %player%, %advancement%")
                .setChild("format", "🎉 %player% has made the advancement '%advancement%'!")
                .setChild("enabled", true);
    }
}
