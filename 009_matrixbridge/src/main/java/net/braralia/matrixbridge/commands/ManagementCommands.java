/*
 * Registers the /matrixbridge command tree with Brigadier each time command registration fires,
 * and hands each leaf to a handler class. Every node, argument nodes included, requires moderator
 * permission. Nodes are built first and linked afterwards. Children are added to the same node
 * objects already attached to the root, so linking after attachment still takes effect.
 */
package net.braralia.matrixbridge.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.permissions.Permissions;

public class ManagementCommands {
    public static void registerManagementCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /matrixbridge
            LiteralCommandNode<CommandSourceStack> main = Commands.literal("matrixbridge").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).build();
            dispatcher.getRoot().addChild(main);

            // /matrixbridge about
            LiteralCommandNode<CommandSourceStack> nodeAbout = Commands.literal("about").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).executes(AboutCommand::about).build();
            main.addChild(nodeAbout);

            // /matrixbridge reload
            LiteralCommandNode<CommandSourceStack> nodeReload = Commands.literal("reload").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).executes(ReloadCommand::reload).build();
            main.addChild(nodeReload);

            // /matrixbridge setname
            LiteralCommandNode<CommandSourceStack> nodeSetname = Commands.literal("setname").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).build();
            // greedyString takes all remaining input, so the name may contain spaces; setname
            // typed without a name has no executor.
            ArgumentCommandNode<CommandSourceStack, String> nodeSetnameArg = Commands.argument("name", StringArgumentType.greedyString()).requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).executes(SetnameCommand::setname).build();
            main.addChild(nodeSetname);
            nodeSetname.addChild(nodeSetnameArg);

            // /matrixbridge room
            LiteralCommandNode<CommandSourceStack> nodeRoom = Commands.literal("room").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).build();

            // /matrixbridge room join
            LiteralCommandNode<CommandSourceStack> nodeRoomJoin = Commands.literal("join").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).build();
            // Room ids are greedy as well and consume the rest of the line.
            ArgumentCommandNode<CommandSourceStack, String> nodeRoomJoinArg = Commands.argument("roomId", StringArgumentType.greedyString()).requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).executes(RoomCommand::join).build();

            // /matrixbridge room leave
            LiteralCommandNode<CommandSourceStack> nodeRoomLeave = Commands.literal("leave").requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).build();
            ArgumentCommandNode<CommandSourceStack, String> nodeRoomLeaveArg = Commands.argument("roomId", StringArgumentType.greedyString()).requires((s) -> s.permissions().hasPermission(Permissions.COMMANDS_MODERATOR)).executes(RoomCommand::leave).build();


            // Create tree
            main.addChild(nodeRoom);
            nodeRoom.addChild(nodeRoomJoin);
            nodeRoomJoin.addChild(nodeRoomJoinArg);
            nodeRoom.addChild(nodeRoomLeave);
            nodeRoomLeave.addChild(nodeRoomLeaveArg);
        });
    }
}
