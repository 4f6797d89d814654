package net.lantenia.utils.cli;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of a program whose arguments are its fields marked with {@link CommandLineArgument}.
 * Each is given as --fieldName value, and the text is converted through the constructor of the
 * field's type that takes one String, such as File(String).
 */
public abstract class CommandLineArgumentMain {

	public abstract void run();

	/**
	 * Fills the fields from the arguments and runs the program. With an unknown argument, one
	 * without a value or a required one missing, it prints the usage instead and does not run.
	 */
	public final void setupAndRun(final String[] args) {

		final Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class<?> c = this.getClass(); c != null; c = c.getSuperclass()) {
			for (final Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(CommandLineArgument.class)) {
					fields.put(field.getName(), field);
				}
			}
		}

		final Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < args.length; i += 2) {
			if (!args[i].startsWith("--") || !fields.containsKey(args[i].substring(2)) || i + 1 == args.length) {
				this.printUsage(fields, "Unknown argument or missing value: " + args[i]);
				return;
			}
			values.put(args[i].substring(2), args[i + 1]);
		}

		for (final Field field : fields.values()) {
			final String value = values.get(field.getName());
			if (value == null) {
				if (field.getAnnotation(CommandLineArgument.class).required()) {
					this.printUsage(fields, "Missing argument: --" + field.getName());
					return;
				}
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(this, field.getType().getConstructor(String.class).newInstance(value));
			} catch (final ReflectiveOperationException e) {
				throw new IllegalArgumentException("Can't set --" + field.getName() + " to " + value, e);
			}
		}

		this.run();
	}

	private void printUsage(final Map<String, Field> fields, final String message) {

		final StringBuilder usage = new StringBuilder(message).append(System.lineSeparator());
		usage.append("Usage: ").append(this.getClass().getSimpleName());
		for (final String name : fields.keySet()) {
			usage.append(" --").append(name).append(" <value>");
		}
		usage.append(System.lineSeparator());
		for (final Field field : fields.values()) {
			final CommandLineArgument argument = field.getAnnotation(CommandLineArgument.class);
			usage.append(String.format("  --%-20s %s%s%n", field.getName(), argument.description(),
					argument.required() ? " (required)" : " (optional)"));
		}
		System.err.print(usage);
	}
}
