// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    final CommandNode<S> node;

    ArgumentBuilder(CommandNode<S> node) { this.node = node; }

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> child) { node.addChild(child.node); return (T) this; }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) { node.command = command; return (T) this; }

    /**
     * Returns the one shared node, where Brigadier builds a new node on each call.
     */
    public CommandNode<S> build() { return node; }
}
