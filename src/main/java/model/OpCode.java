package model;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.objectweb.asm.util.Printer;

/**
 * JVM opcode names and groups. A bytecode is an opcode number in decimal, e.g. "21", and an
 * n-gram key is Arrays.toString of such bytecodes, e.g. "[21, 96]".
 */
public class OpCode {

	/**
	 * Index 0 to 9 of the opcode's group, in the order of the opcode-type columns of the pattern
	 * file: loadstore, arithmetic, typeconversion, object, opstackmanagement, controltransfer,
	 * method, exception, synchronisation, misc (every opcode not in another group).
	 */
	public static int getCodeType(String bytecode) {
		int opcode = Integer.parseInt(bytecode);

		if ((opcode >= 1 && opcode <= 45) || (opcode >= 54 && opcode <= 78) || opcode == 196) {
			return 0;
		} else if ((opcode >= 96 && opcode <= 132) || (opcode >= 148 && opcode <= 152)) {
			return 1;
		} else if (opcode >= 133 && opcode <= 147) {
			return 2;
		} else if ((opcode >= 46 && opcode <= 53) || (opcode >= 79 && opcode <= 86) || (opcode >= 178 && opcode <= 181)
				|| (opcode >= 187 && opcode <= 190) || opcode == 192 || opcode == 193 || opcode == 197) {
			return 3;
		} else if (opcode >= 87 && opcode <= 95) {
			return 4;
		} else if ((opcode >= 153 && opcode <= 171) || (opcode >= 198 && opcode <= 201)) {
			return 5;
		} else if ((opcode >= 172 && opcode <= 177) || (opcode >= 182 && opcode <= 186)) {
			return 6;
		} else if (opcode == 191) {
			return 7;
		} else if (opcode == 194 || opcode == 195) {
			return 8;
		} else {
			return 9;
		}
	}

	/**
	 * The opcode names of an n-gram key, separated by a space: "[21, 96]" gives "ILOAD IADD". An
	 * opcode that the names table does not hold keeps its number.
	 */
	public static String bcToOpcode(String key) {
		StringBuilder names = new StringBuilder();

		for (String bytecode : key.substring(1, key.length() - 1).split(", ")) {
			int opcode = Integer.parseInt(bytecode);
			names.append(names.length() > 0 ? " " : "")
					.append(opcode < Printer.OPCODES.length ? Printer.OPCODES[opcode] : bytecode);
		}

		return names.toString();
	}

	public static Set<String> getSortedASMCodes() {
		return new TreeSet<String>(Arrays.asList(Printer.OPCODES));
	}

	/**
	 * The opcode number of a name from getSortedASMCodes.
	 */
	public static int getOpCodeNum(String name) {
		return Arrays.asList(Printer.OPCODES).indexOf(name);
	}
}
