/*
 * Single-method contract for a "!" bridge command, which receives the text after the command name.
 */
package net.braralia.matrixbridge;

@FunctionalInterface
interface BridgeCommandRef {
    void execute(String argument);
}
