// Stand-in: plain stand-in of the Fabric launcher (not served): loads the game and the mods, weaving the mods' mixins.
package net.fabricmc.loader.impl.launch.knot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.MethodRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Weaves @Inject(at = @At("HEAD")) and @Inject(at = @At(value = "INVOKE", target = ...)) handlers of mixin classes into
 * their @Mixin targets: each handler is copied into the target (references to the mixin class, such as @Shadow fields,
 * pointed at the target) and called first thing in the target methods of the injection's method names, or just before
 * each call of the INVOKE target in them, with their arguments and a fresh CallbackInfo(Returnable).
 */
final class MixinWeaver {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";

    private final Map<String, List<ClassNode>> mixinsByTarget = new HashMap<>();

    void add(byte[] mixinClass) {
        ClassNode mixin = new ClassNode();
        new ClassReader(mixinClass).accept(mixin, 0);
        AnnotationNode annotation = annotation(mixin.invisibleAnnotations, mixin.visibleAnnotations, MIXIN);
        if (annotation == null) {
            throw new IllegalArgumentException(mixin.name + " has no @Mixin");
        }
        for (Object target : value(annotation, "value", List.of())) {
            mixinsByTarget.computeIfAbsent(((Type) target).getInternalName(), k -> new ArrayList<>()).add(mixin);
        }
    }

    byte[] weave(String className, byte[] bytes) {
        List<ClassNode> mixins = mixinsByTarget.get(className);
        if (mixins == null) {
            return bytes;
        }
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, 0);
        List<MethodNode> originals = new ArrayList<>(target.methods);
        for (ClassNode mixin : mixins) {
            for (MethodNode handler : mixin.methods) {
                AnnotationNode inject = annotation(handler.invisibleAnnotations, handler.visibleAnnotations, INJECT);
                if (inject == null) {
                    continue;
                }
                String invoke = null;
                for (Object at : value(inject, "at", List.of())) {
                    String kind = value((AnnotationNode) at, "value", null);
                    if ("INVOKE".equals(kind)) {
                        invoke = value((AnnotationNode) at, "target", null);
                    } else if (!"HEAD".equals(kind)) {
                        throw new UnsupportedOperationException(mixin.name + "." + handler.name + ": only @At(\"HEAD\") and @At(\"INVOKE\") are woven");
                    }
                }
                MethodNode copy = new MethodNode(Opcodes.ACC_PRIVATE | (handler.access & Opcodes.ACC_STATIC),
                        "handler$" + mixin.name.substring(mixin.name.lastIndexOf('/') + 1) + "$" + handler.name,
                        handler.desc, handler.signature, handler.exceptions.toArray(String[]::new));
                handler.accept(new MethodRemapper(copy, new SimpleRemapper(mixin.name, target.name)));
                target.methods.add(copy);
                int woven = 0;
                for (Object method : value(inject, "method", List.of())) {
                    for (MethodNode original : originals) {
                        if (!original.name.equals(method)) {
                            continue;
                        }
                        if (invoke == null) {
                            original.instructions.insert(call(target, original, copy));
                            woven++;
                            continue;
                        }
                        for (AbstractInsnNode instruction : original.instructions.toArray()) {
                            if (instruction instanceof MethodInsnNode invocation
                                    && invoke.equals("L" + invocation.owner + ";" + invocation.name + invocation.desc)) {
                                original.instructions.insertBefore(instruction, call(target, original, copy));
                                woven++;
                            }
                        }
                    }
                }
                if (woven == 0) {
                    throw new IllegalStateException(mixin.name + "." + handler.name + ": no target method in " + target.name);
                }
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    /** this, the target's arguments when the handler takes them, and new CallbackInfo(methodName, false). */
    private static InsnList call(ClassNode target, MethodNode method, MethodNode handler) {
        InsnList call = new InsnList();
        boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
        if (!isStatic) {
            call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        }
        Type[] handlerArguments = Type.getArgumentTypes(handler.desc);
        if (handlerArguments.length > 1) {
            int slot = isStatic ? 0 : 1;
            for (Type argument : Type.getArgumentTypes(method.desc)) {
                call.add(new VarInsnNode(argument.getOpcode(Opcodes.ILOAD), slot));
                slot += argument.getSize();
            }
        }
        String info = handlerArguments[handlerArguments.length - 1].getInternalName();
        call.add(new TypeInsnNode(Opcodes.NEW, info));
        call.add(new InsnNode(Opcodes.DUP));
        call.add(new LdcInsnNode(method.name));
        call.add(new InsnNode(Opcodes.ICONST_0));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;Z)V", false));
        call.add(new MethodInsnNode(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL, target.name, handler.name, handler.desc, false));
        return call;
    }

    private static AnnotationNode annotation(List<AnnotationNode> invisible, List<AnnotationNode> visible, String desc) {
        List<AnnotationNode> all = new ArrayList<>();
        if (invisible != null) {
            all.addAll(invisible);
        }
        if (visible != null) {
            all.addAll(visible);
        }
        return all.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T value(AnnotationNode annotation, String name, T fallback) {
        if (annotation.values != null) {
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (annotation.values.get(i).equals(name)) {
                    return (T) annotation.values.get(i + 1);
                }
            }
        }
        return fallback;
    }
}
