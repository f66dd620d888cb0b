// Stand-in of net.neoforged.fml.event.IModBusEvent for this project: marks events that are posted on a mod's own event bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
